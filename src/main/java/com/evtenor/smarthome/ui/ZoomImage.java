/*
 * Shows a help image chosen by the device language inside a PhotoView. Tapping the image takes the
 * view's current Info, animates from it and enables zooming.
 */
package com.evtenor.smarthome.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.utils.Info;
import com.evtenor.smarthome.utils.PhotoView;

import java.util.Locale;

public class ZoomImage extends BaseActivity {
    private PhotoView photoImg;
    private FrameLayout parentImg;
    private Info mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_image);
        initView();
        setListener();
    }
    private void setListener() {
        photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView imageview = (PhotoView)v;
                // The tapped view is photoImg itself, so the Info comes from the image on screen.
                mInfo = imageview.getInfo();
                // 显示内容
                photoImg.animaFrom(mInfo);
                //可以放大了
                photoImg.enable();
            }
        });
    }
    private void initView() {
        parentImg = (FrameLayout) findViewById(R.id.parent);
        photoImg = (PhotoView) findViewById(R.id.img);
        // CENTER_INSIDE fits the whole image into the view before any zooming.
        photoImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Language codes such as "zh" select the Chinese image; every other language falls back to
        // the English one.
        if (language.endsWith("zh")){
            photoImg.setImageResource(R.drawable.image_zh);
        }else {
            photoImg.setImageResource(R.drawable.image_en);
        }

    }




}
