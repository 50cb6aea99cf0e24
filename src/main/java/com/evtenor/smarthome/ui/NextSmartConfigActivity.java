/*
 * Shows the image for the device type it was started with, and forwards the same device_type and
 * is_yes extras to DeviceSmartconfigApActivity when the next button is tapped.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evtenor.smarthome.R;

public class NextSmartConfigActivity extends BaseActivity {
    private ImageView iv_img;
    private Button btn_next1;
    private boolean is_yes;
    private int device_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_wifi_smart);
        immersiveStatusBarSetting();
        // getDates must run before initView, since initView picks the image from device_type.
        getDates();
        initView();
    }

    private void initView() {
         iv_img = (ImageView)findViewById(R.id.iv_img);
        btn_next1 = (Button)findViewById(R.id.btn_next1);
        btn_next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NextSmartConfigActivity.this, DeviceSmartconfigApActivity.class);
                intent.putExtra("is_yes",is_yes);
                intent.putExtra("device_type",device_type);
                startActivity(intent);
            }
        });
        // Only types 0 and 1 get an image; any other value leaves the ImageView without a
        // background.
        if (device_type==0){
            iv_img.setBackgroundResource(R.drawable.al_config2_2);
        }
        else if (device_type==1){
            iv_img.setBackgroundResource(R.drawable.chazuo_1);
        }

    }
    private void getDates() {
        Intent intent = getIntent();
        // Missing extras default to device type 0 and is_yes false.
        device_type = intent.getIntExtra("device_type", 0);
        is_yes = intent.getBooleanExtra("is_yes",false);
    }
}
