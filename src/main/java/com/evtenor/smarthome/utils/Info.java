package com.evtenor.smarthome.utils;

import android.graphics.RectF;

/**
 * Where a PhotoView's picture was drawn on screen, so a PhotoView can animate from there
 * (PhotoView.getInfo() / animaFrom()).
 */
public class Info {
    /** The picture's drawn bounds in screen coordinates. */
    RectF mImgRect = new RectF();

    Info(RectF imgRect) {
        mImgRect.set(imgRect);
    }
}
