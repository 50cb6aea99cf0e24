package com.zxing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.dao.BoundDeviceDao;
import com.evtenor.smarthome.utils.Constant;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner for device share codes ("evtenor_" + name + "_" + device code, see
 * DeviceShareActivity). The camera preview is shown full screen; one preview frame at a time is
 * decoded off the main thread, and a decoded text goes to handleDecode(). A share code binds the
 * device to the logged-in user and the screen finishes with RESULT_OK. If the camera cannot be
 * opened the screen simply stays up without a preview.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    private static final String SHARE_PREFIX = "evtenor_";

    private SurfaceView surfaceView;
    private boolean hasSurface;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler();

    /** 1004: bound (or the reply could not be read); 1003: the request failed. */
    private final Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.BOUND_USER_DEVICE_SUCCESS) {
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == Constant.BOUND_USER_DEVICE_FAIL) {
                Toast.makeText(CaptureActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                requestFrame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview is turned for portrait (setDisplayOrientation(90)).
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // No camera, no permission or in use elsewhere: stay on the screen without a preview.
            Log.e(TAG, "camera not available", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Asks the camera for the next preview frame. */
    private void requestFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            requestFrame();
                        } else {
                            handleDecode(text);
                        }
                    }
                });
            }
        });
    }

    /** The text of a QR code in an NV21 preview frame, or null. */
    private static String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Handles a scanned text. A share code "evtenor_<name>_<code>" binds device <code> to the user
     * stored under "userId" in "userId_config"; anything else is ignored and scanning goes on.
     */
    public void handleDecode(String text) {
        if (!text.startsWith(SHARE_PREFIX) || text.lastIndexOf('_') < SHARE_PREFIX.length()) {
            requestFrame();
            return;
        }
        // The name may itself contain '_', the device code (a MAC without colons) never does.
        String deviceCode = text.substring(text.lastIndexOf('_') + 1);
        long userId = getSharedPreferences("userId_config", Context.MODE_PRIVATE).getLong("userId", 0);
        new BoundDeviceDao().getData(bindHandler, deviceCode, userId);
    }
}
