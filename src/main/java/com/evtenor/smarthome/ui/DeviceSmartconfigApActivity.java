/*
 * Lets the user pick between two buttons describing the device light. btn_twinkle opens
 * AddDeviceAPmodeActivity and btn_long_bright opens AddDeviceActivity. Both pass on device_type
 * and is_yes exactly as received. This screen never finishes itself, so it stays beneath either
 * next screen.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evtenor.smarthome.R;

import pl.droidsonroids.gif.GifImageView;

public class DeviceSmartconfigApActivity extends BaseActivity {

    private Button btn_twinkle;
    private Button btn_long_bright;
    private GifImageView iv_twinkle;
    private boolean is_yes;
    private int device_type;
    private GifImageView iv_twinkle1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_ap_smart_layout);
        immersiveStatusBarSetting();
        // initView picks animations by device_type, so the extras must be read first.
        getDates();
        initView();
    }

    private void initView() {
        btn_twinkle = (Button) findViewById(R.id.btn_twinkle);
        iv_twinkle1 = (GifImageView) findViewById(R.id.iv_twinkle1);
        iv_twinkle = (GifImageView) findViewById(R.id.iv_twinkle);
        btn_long_bright = (Button) findViewById(R.id.btn_long_bright);
        btn_twinkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSmartconfigApActivity.this,AddDeviceAPmodeActivity.class);
                // is_yes is forwarded unchanged, defaulting to false when the caller did not send
                // it.
                intent.putExtra("is_yes",is_yes);
                intent.putExtra("device_type",device_type);
                startActivity(intent);
            }
        });

        btn_long_bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSmartconfigApActivity.this,AddDeviceActivity.class);
                intent.putExtra("device_type",device_type);
                intent.putExtra("is_yes",is_yes);
                startActivity(intent);
            }
        });

        // Only the socket type (1) swaps in the socket animations. Other types keep the layout's
        // defaults.
        if (device_type == 1){
            iv_twinkle.setBackgroundResource(R.drawable.lamp_socket_ap);
            iv_twinkle1.setBackgroundResource(R.drawable.lamp_socket_key);
        }


    }


    private void getDates(){
        Intent intent = getIntent();
        // Both reads fall back to defaults (0 and false), so a missing extra does not stop this
        // screen.
        device_type = intent.getIntExtra("device_type",0);
        is_yes = intent.getBooleanExtra("is_yes",false);
    }
}
