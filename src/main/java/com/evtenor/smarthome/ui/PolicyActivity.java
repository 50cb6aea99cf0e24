/*
 * Shows a privacy policy page in a WebView, with a back button that closes the screen. The device
 * locale's country decides which of two fixed pages loads.
 */
package com.evtenor.smarthome.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evtenor.smarthome.R;

public class PolicyActivity extends BaseActivity{
    ImageView ivBack;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bmfw);
        immersiveStatusBarSetting();
        initViews();
    }

    private void initViews(){
        ivBack = (ImageView) findViewById(R.id.iv_add_back);
        webView = (WebView) findViewById(R.id.webview);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The page is chosen by country alone: a country code of CN loads the first address, and
        // any other country loads the second.
        Configuration configuration = getResources().getConfiguration();
        String country = configuration.locale.getCountry();
        if (country.equals("CN")){
            webView.loadUrl("http://cloud.vendor.example/privacy-policy.html");
        } else {
            webView.loadUrl("http://portal.vendor.example/portal/privacy-policy.html");
        }

    }
}
