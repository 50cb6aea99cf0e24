/*
 * Screen whose only action restarts device Wi-Fi configuration: it passes the "device_type" and
 * "is_yes" extras it received on to WifiSmartAPNoActivity, and it ignores the back key.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evtenor.smarthome.R;

/**
 * 重新尝试配置界面
 */
public class RetryConfiguration extends BaseActivity implements View.OnClickListener {
    private Button btn_try_again;
    private int dev_type;
    private boolean is_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retry_configuration_activity);
        btn_try_again = (Button) findViewById(R.id.btn_try_again);
        btn_try_again.setOnClickListener(this);
        getDatas();
    }

    public void getDatas(){
        Intent intent = getIntent();
        // Defaults are 0 and false when the launching intent lacks the extras.
        dev_type=intent.getIntExtra("device_type",0);
        is_yes=intent.getBooleanExtra("is_yes",false);
        System.out.println("dev_type="+dev_type+" is_yes="+is_yes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_try_again:
                Intent intent=new Intent(RetryConfiguration.this,WifiSmartAPNoActivity.class);
                intent.putExtra("device_type",dev_type);
                intent.putExtra("is_yes",is_yes);
                // This screen is not finished, so it stays under the new one on the back stack.
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the retry button is the only way forward from
        // this screen.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
