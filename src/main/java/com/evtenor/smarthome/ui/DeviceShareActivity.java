/*
 * Shows a device's name and code taken from intent extras and draws a QR code for sharing it.
 * onCreate has to run the steps in order: find views, read extras, show the text, then build the
 * QR, because each step uses fields the one before sets. The QR payload is turned into a 500×500
 * black-and-white bitmap pixel by pixel. Encoding errors are only printed, and then no image is
 * set.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.evtenor.smarthome.R;

import java.io.UnsupportedEncodingException;

public class DeviceShareActivity extends BaseActivity {
    private ImageView ivQr;
    private TextView tvDeviceName;
    private TextView tvDeviceMac;

    private String deviceName;
    private String deviceMac;
    private String deviceCode;

    /**
     * Requested pixel size of the QR code passed to the encoder.
     */
    private final static int QR_WIDTH=500;
    private final static int QR_HEIGHT=500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        setView();
        getDeviceInfo();
        showDeviceInfo();
        buildQr();

    }

    private void showDeviceInfo(){
        tvDeviceName.setText(deviceName);
        tvDeviceMac.setText(deviceCode);
    }

    private void getDeviceInfo(){
        Intent intent = getIntent();
        // Any of these extras is null when the caller did not supply it.
        deviceName=intent.getStringExtra("deviceName");
        deviceMac=intent.getStringExtra("deviceMac");
        deviceCode=intent.getStringExtra("deviceCode");
    }

    private void buildQr() {
        // Payload is "evtenor_" + name + "_" + code, e.g. "Door" and "A1" give "evtenor_Door_A1". A
        // null extra appears as the text "null".
        String data="evtenor_"+deviceName+"_"+deviceCode;
        Log.e("data",data);
        Bitmap qrBmp=null;
        try {
            // getBytes() uses Android's default UTF-8, and re-reading those bytes as ISO-8859-1
            // maps each byte to one char. When ZXing encodes the string as ISO-8859-1, the code
            // therefore carries the original UTF-8 bytes. For example, "é" becomes two chars, one
            // per byte.
            data=new String(data.getBytes(),"ISO-8859-1");
			/*2.使用MultiFormatWriter对象的encode()方法来生成二维码
			 * 第一个参数是你想生成二维码所包含的信息
			 * 第二个参数是指定的编码格式
			 * 第三,四个参数是生成的二维码中像素个数*/
            BitMatrix matrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // One ARGB int per module pixel, stored row by row.
            int[] pixels = new int[w * h];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        // Row y starts at y*h, which equals y*w only because the matrix is square.
                        // For example, x=3, y=2 gives index 1003. Set modules are opaque black and
                        // unset ones opaque white.
                        pixels[y * h + x] = 0xff000000;
                    } else {
                        pixels[y * h + x] = 0xffffffff;
                    }

                }
            }
            //生成二维码图片的格式，使用ARGB_4444
            /*android.graphics.Bitmap.Config：
            说明：Bitmap的像素配置。
            ALPHA_8:    每个像素占用1byte内存，8位存储
            ARGB_4444  每个像素占用2byte内存，16位存储画质较粗糙
            ARGB_8888  每个像素占用4byte内存，32位存储高画质
            RGB_565    每个像素占用2byte内存，16位存储，主要针对不透明的图片，比如没有alpha层或者不要这个alpha层的
            */
            qrBmp = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_4444);
            // Reached only when encoding succeeds. On either exception the image view keeps
            // whatever the layout gave it.
            ivQr.setImageBitmap(qrBmp);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setView(){
        tvDeviceName= (TextView) findViewById(R.id.tv_deviceshare_devicename);
        tvDeviceMac= (TextView) findViewById(R.id.tv_deviceshare_devicemac);
        ivQr= (ImageView) findViewById(R.id.iv_qr_iamge);
    }

}
