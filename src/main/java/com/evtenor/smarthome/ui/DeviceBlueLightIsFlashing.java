/*
 * Asks the user whether the device's blue light is flashing, for the device_type received (0 when
 * reached from the guide screen). "Yes" sends device_type with is_yes=true to
 * AddDeviceAPmodeActivity. "No" sends device_type with is_yes=false to WifiSmartAPNoActivity. Both
 * paths finish this screen.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evtenor.smarthome.R;

public class DeviceBlueLightIsFlashing extends BaseActivity implements View.OnClickListener {

    private ImageView iv_add_back;
    private Button btn_Yes,btnNo;
    private int device_type;
    private boolean is_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_blue_light_flashing);
        // getDates touches no views, so it can run before initView.
        getDates();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_back:
                this.finish();
                break;
            case R.id.btn_yes:
                // The helpers read the is_yes field when building the intent, so it is set before
                // they are called.
                is_yes = true;
                deviceTypeInput(device_type);
                break;
            case R.id.btnNo:
                is_yes = false;
                inputRestartPower(device_type);
                break;
            default:
                break;
        }
    }

    private void initView(){
        iv_add_back = (ImageView)findViewById(R.id.iv_add_back);
        btn_Yes =  (Button) findViewById(R.id.btn_yes);
        btnNo =  (Button) findViewById(R.id.btnNo);

        iv_add_back.setOnClickListener(this);
        btn_Yes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    private void inputRestartPower(int device_type) {
        Intent intent = new Intent(this, WifiSmartAPNoActivity.class);
        intent.putExtra("device_type", device_type);
        intent.putExtra("is_yes",is_yes);
        startActivity(intent);
        finish();
    }

    private void deviceTypeInput(int device_type){
        Intent intent1 = new Intent();
        // Types 0 and 1 both lead to the same AP-mode screen.
        if (device_type==0) {
            intent1.setClass(this, AddDeviceAPmodeActivity.class);
        }else if (device_type==1) {
            intent1.setClass(this, AddDeviceAPmodeActivity.class);
        }
        intent1.putExtra("is_yes", is_yes);
        intent1.putExtra("device_type", device_type);
        startActivity(intent1);
        finish();
    }

    public void getDates(){
        Intent intent = getIntent();
        // getInt yields 0 when the key is absent, but getExtras() itself must not be null.
        device_type =  intent.getExtras().getInt("device_type");
    }
}
