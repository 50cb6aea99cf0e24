/*
 * Control screen for a one-way Wi-Fi switch. Each onResume sends a status query through
 * sendInstruction and asks RefreshDevicepartDao for the switch's accessories, so the state is
 * refreshed whenever the screen comes back. handler sets the on/off image and isOpen from the
 * status reply, and picks the control icon by whether any accessory exists. A tap flips the image
 * and flag before the command is sent, and the command's reply is only logged. onCreate also
 * writes deviceId into the deviceId_config preferences file.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.DeviceAccessoryRoot;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.RefreshDevicepartDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;

/**
 * 开关
 */
public class SwitchActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_djs, tv_timing ,tv_control;
    private ImageView iv_socket,ivSocketBack,btn_socket;
    private String deviceName, deviceMac, deviceCode, deviceType;
    private long deviceId;
    private SharedPreferences userConfigPref;
    private LoadingProgress loading;
    private Bundle bundle;
    /**
     * Static handle set in onCreate, so code elsewhere can call setSwitchStatus or changeName on
     * the live screen.
     */
    public static SwitchActivity instance;
    private SharedPreferences spVolume;
    private String sessionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        instance = this;
        immersiveStatusBarSetting();
        initView();
        getSocketDeviceInfo();
        userConfigPref = getSharedPreferences("user_config", MODE_PRIVATE);
        // commit writes synchronously, and each opening of this screen replaces the stored
        // deviceId with this device's id.
        SharedPreferences sharedPreferences=getSharedPreferences("deviceId_config", MODE_PRIVATE);
//获取Editor 对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
//以key-value形式保存数据
        editor.putLong("deviceId",deviceId);

//提交
        editor.commit();
    }


    /**
     * Reads the device identity and creates loading. Because onCreate always runs before onResume,
     * the first query has a dialog to show.
     */
    private void getSocketDeviceInfo() {
        bundle = getIntent().getExtras();
        deviceName = bundle.getString("deviceName");
        deviceMac = bundle.getString("deviceMac");
        deviceCode = bundle.getString("deviceCode");
        deviceType = bundle.getString("deviceType");
        deviceId = bundle.getLong("deviceId");
        loading = new LoadingProgress();
    }

    private void initView() {
        spVolume = getSharedPreferences("user_config", MODE_PRIVATE);
        iv_socket = (ImageView) findViewById(R.id.iv_socket);
        btn_socket = (ImageView) findViewById(R.id.btn_socket);
        tv_djs = (TextView) findViewById(R.id.tv_djs);
        tv_timing = (TextView) findViewById(R.id.tv_timing);
        tv_control = (TextView) findViewById(R.id.tv_control);
        ivSocketBack = (ImageView) findViewById(R.id.iv_socket_back);
        iv_socket.setOnClickListener(this);
        tv_control.setOnClickListener(this);
        btn_socket.setOnClickListener(this);
        ivSocketBack.setOnClickListener(this);
        tv_djs.setOnClickListener(this);
        tv_timing.setOnClickListener(this);
        sessionKey = spVolume.getString("sessionKey", null);
    }

    /**
     * Rewrites the five identity keys into the launch bundle from the fields, so a name set by
     * changeName reaches later screens. The same bundle object is returned and reused for each
     * launch.
     */
    private Bundle putExtra(){
        bundle.putString("deviceName", deviceName);
        bundle.putString("deviceMac", deviceMac);
        bundle.putString("deviceCode", deviceCode);
        bundle.putString("deviceType", deviceType);
        bundle.putLong("deviceId", deviceId);
        return bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the detail, control or timer screens, so the
        // status and accessories are requeried each time.
        sendInstruction(Constant.QUERY_WIFI_SWITCH_STATUS);
        new RefreshDevicepartDao().getRefreshDevicepartData(deviceId,handler);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The dialog is dismissed before the switch, so every reply hides it, including a what
            // value with no case.
            loading.dialogDismiss();
            switch (msg.what) {
                // 打开开关
                case Constant.MSG_SWITCH_OPEN:
                    // Open and close replies are only logged and their status code read. The image
                    // already set in onClick stays as it is.
                    Result openResult = (Result) msg.obj;
                    Log.e("switch----open", openResult.getStatusCode() + "   " + openResult.getData());
                    openResult.getStatusCode();
                    break;
                // 关闭开关
                case Constant.MSG_SWITCH_CLOSE:
                    Result closeResult = (Result) msg.obj;
                    Log.e("switch----close", closeResult.getStatusCode() + "   " + closeResult.getData());
                    closeResult.getStatusCode();
                    break;
                // 查询开关状态
                case Constant.MSG_QUERY_SWITCH_STATUS:
                    Result statusResult = (Result) msg.obj;
                    Log.e("switch----status", statusResult.getData());
                    String[] stat;
                    try {
                        // Only the first comma field matters: "1" means on, anything else means
                        // off, so "1,0" shows on. If an exception occurs here the stack trace is
                        // printed and the handler returns.
                        stat = statusResult.getData().split(",");
                        if (stat[0].equals("1")) {
                            isOpen = true;
                            iv_socket.setBackground(getResources().getDrawable(R.drawable.switch_one_on));
                        } else {
                            isOpen = false;
                            iv_socket.setBackground(getResources().getDrawable(R.drawable.switch_one_off));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // 获取开关部件
                case Constant.MSG_REFRESH_DEVICEPART:
                    DeviceAccessoryRoot deviceAccessoryRoot = (DeviceAccessoryRoot) msg.obj;
                    // This runs only on a success code: an empty accessory list gives the normal
                    // control icon, and any entry gives the pressed one.
                    if (deviceAccessoryRoot.getCode()==Constant.RETURN_SUCCESS){
                        if (deviceAccessoryRoot.getData().getInfo().size()==0){
                            setImage(false);
                        }else {
                            setImage(true);
                        }
                    }
                    break;
            }

        }
    };

    /**
     *
     * @param isBack 是否有部件
     */
    private void setImage(boolean isBack) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first. The icon is drawn above the text of tv_control.
        Drawable drawable;
        if (isBack) {
            drawable = getResources().getDrawable(R.drawable.icon_control_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_control_nomal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tv_control.setCompoundDrawables(null,drawable,null,null);
    }

    private void setImage2(){
        Drawable drawable = getResources().getDrawable(R.drawable.icon_control_nomal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片的大小否则不显示
        tv_control.setCompoundDrawables(null,drawable,null,null);//画到上边
    }

    /**
     * isOpen holds the switch state shown on screen. It is set optimistically by taps, and also by
     * the status reply and setSwitchStatus.
     */
    private boolean isOpen = false;
    private boolean isOpen_light = false;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_socket_back:
                finish();
                break;
            case R.id.btn_socket:
                intent = new Intent(SwitchActivity.this, DeviceDetailActivity.class);
                intent.putExtras(putExtra());
                startActivityForResult(intent, Constant.REQUSTCODE_DEVICENEWNAME);
                break;
            case R.id.iv_socket:
                // The image and flag flip immediately, then the matching one-way command is sent.
                // A failed command leaves the flipped image until the next status query.
                if (isOpen) {
                    isOpen = false;
                    iv_socket.setBackground(getResources().getDrawable(R.drawable.switch_one_off));
                    sendInstruction(Constant.QUERY_WIFI_SWITCH_ONEWAY_CLOSE);
                } else {
                    isOpen = true;
                    iv_socket.setBackground(getResources().getDrawable(R.drawable.switch_one_on));
                    sendInstruction(Constant.QUERY_WIFI_SWITCH_ONEWAY_OPEN);
                }
                break;
            case R.id.tv_control:
                // Builds a fresh bundle that also carries the session key cached in initView, so
                // the shared launch bundle is left untouched.
                intent = new Intent(SwitchActivity.this, SwitchPartsManagementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deviceMac", deviceMac);
                bundle.putString("deviceName", deviceName);
                bundle.putString("deviceType", deviceType);
                bundle.putString("deviceCode", deviceCode);
                bundle.putLong("deviceId", deviceId);
                bundle.putString("sessionKey", sessionKey);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_djs:
                intent=new Intent(SwitchActivity.this,SwithCountdownListActivity.class);
                intent.putExtras(putExtra());
                startActivity(intent);
                break;
            case R.id.tv_timing:
                intent=new Intent(SwitchActivity.this,SwithTimingListActivity.class);
                intent.putExtras(putExtra());
                startActivity(intent);
                break;


        }
    }

    public void setSwitchStatus(String status) {
        // Public setter: "1" shows on, and any other value shows off, with isOpen kept in step.
        if (status.equals("1")) {
            isOpen = true;
            iv_socket.setBackground(getResources().getDrawable(R.drawable.switch_one_on));
        } else {
            isOpen = false;
            iv_socket.setBackground(getResources().getDrawable(R.drawable.switch_one_off));
        }
    }

    /**
     * 更改设备名字
     */
    public void changeName(String deviceName) {
        // Only the field changes. putExtra carries the new name to screens opened afterwards.
        this.deviceName=deviceName;
    }

    /**
     * Shows the loading dialog, then sends the command with the session key reread from
     * preferences. The reply arrives on handler, which hides the dialog.
     */
    public void sendInstruction(String command) {
        loading.loadingDialog(SwitchActivity.this).show();
        ResultDao resultDao = new ResultDao();
        String sessionKey = userConfigPref.getString("sessionKey", null);
        Log.e("sendInstruction()", "deviceMac=" + deviceMac + "----" + command);
        resultDao.getResult(command, deviceMac, sessionKey, handler);
    }

    private void dialogKeyPress() {
        // A plain notice whose OK button only closes it.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog
                .Builder(SwitchActivity.this);
        dialog.setMessage("需要保持一个勾选")
                .setPositiveButton(
                        getResources().getString(
                                R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
        dialog.show();
    }

}
