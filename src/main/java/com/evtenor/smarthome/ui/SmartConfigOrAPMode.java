/*
 * Screen that lets the user choose between two network-setup flows for a new device: smart
 * configuration or access-point mode. onCreate stores the launching intent's extras in data before
 * the buttons are wired. Each choice then forwards that same bundle unchanged to its add-device
 * screen, so the next screen receives every key that arrived here, device_type included.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evtenor.smarthome.R;

public class SmartConfigOrAPMode extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle set in onCreate, so other code can reach the live screen.
     */
    public static SmartConfigOrAPMode instance;
    private ImageView ivBack;
    private Button btn_ap,btn_smart;
    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_and_ap_mode);
        immersiveStatusBarSetting();
        instance=this;
        getIntentData();
        findView();

    }
    /**
     * Keeps the whole extras bundle so it can be forwarded later. device_type is read only to log
     * it, and the cast expects an Integer stored under that key.
     */
    private void getIntentData(){
        data=getIntent().getExtras();
        int deviceType=(Integer)data.get("device_type");
        System.out.println("device_type="+deviceType);
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.tv_add_device_gateway_back);
        btn_smart = (Button)findViewById(R.id.btn_smart);
        btn_ap = (Button)findViewById(R.id.btn_ap);
        btn_smart.setOnClickListener(this);
        btn_ap.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Back closes only this screen. The two mode buttons start the next step on top of it, so
        // this screen stays in the back stack.
        switch (v.getId()) {
            case R.id.tv_add_device_gateway_back:
                finish();
                break;
            case R.id.btn_smart:
                //智能配网
                intent=new Intent(SmartConfigOrAPMode.this,AddDeviceActivity.class);
                intent.putExtras(data);
                startActivity(intent);
                break;
            case R.id.btn_ap:
                //AP配网
                intent=new Intent(SmartConfigOrAPMode.this,AddDeviceAPmodeActivity.class);
                intent.putExtras(data);
                startActivity(intent);
                break;
        }

    }


}
