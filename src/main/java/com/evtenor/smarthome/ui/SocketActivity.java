/*
 * Control screen for a smart socket that also has a night light. onCreate runs initView before
 * getSocketDeviceInfo, because the latter writes into the views. getSocketDeviceInfo also creates
 * loading, and userConfigPref is set before the first sendInstruction, because that method needs
 * both. Every command goes through sendInstruction, which shows the loading dialog and passes the
 * command, MAC and session key to ResultDao. Replies come back to handler, which updates the
 * images, checkboxes and the isOpen / isOpen_light flags. Taps pick the command from those flags,
 * so they follow the last confirmed state.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;

/**
 * 插座
 */
public class SocketActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlSocket;
    private TextView tvSocketName;
    private ImageView ivSocket,ivSocketBack,ivImageLight;
    private String deviceName, deviceMac, deviceCode, deviceType;
    private long deviceId;
    /**
     * Opens the same user_config file as spVolume. sendInstruction rereads the session key from it
     * on every call.
     */
    private SharedPreferences userConfigPref;
    private LoadingProgress loading;
    private Bundle bundle;
    private TextView tvMacTitle;
    /**
     * Static handle set in onCreate so other code can reach the live screen.
     */
    public static SocketActivity instance;
    private SharedPreferences spVolume;
    private String sessionKey;
    private RelativeLayout rlSwitchRecording,rlCheck,rlPower;
    /**
     * These boxes show which outputs the physical key is bound to. queryDisply and handler set
     * them, and pressKeySocket / pressKeyLight read them.
     */
    private CheckBox cb_night_light,cb_soket;
    private  LinearLayout ll_night_light,ll_socket;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sockets);
        instance=this;
        immersiveStatusBarSetting();
        initView();
        getSocketDeviceInfo();
        userConfigPref = getSharedPreferences("user_config", MODE_PRIVATE);
        sendInstruction(Constant.SOKET_QUERY);
    }

    /**
     * Applies a status reply split into three fields. d1 is the socket image (0 off, 1 on), d2 is
     * the night-light image (0 off, 1 on), and d3 ticks boxes (0 the socket box, 1 the night-light
     * box, 2 both). Any other value leaves that part unchanged, and boxes are only ticked here,
     * never cleared. Example: "1,0,2" shows the socket on, the light off and both boxes ticked.
     */
    protected void queryDisply(String d1,String d2,String d3) {
        if("0".equals(d1)) {
            ivSocket.setBackground(getResources().getDrawable(R.drawable.button_socket_off));
            isOpen=false;
        }else if("1".equals(d1)) {
            ivSocket.setBackground(getResources().getDrawable(R.drawable.button_socket_on));
            isOpen=true;
        }
        if("0".equals(d2)) {
            isOpen_light=false;
            ivImageLight.setBackground(getResources().getDrawable(R.drawable.img_close));
        }else if("1".equals(d2)){
            isOpen_light=true;
            ivImageLight.setBackground(getResources().getDrawable(R.drawable.img_open));
        }

        if("0".equals(d3)) {
            cb_soket.setChecked(true);
        }else if("1".equals(d3)){
            cb_night_light.setChecked(true);
        }else if("2".equals(d3)){
            cb_soket.setChecked(true);
            cb_night_light.setChecked(true);
        }
    }

    /**
     * Reads the device identity from the launching intent. The bundle is kept whole so it can be
     * forwarded to DeviceDetailActivity, and loading is created here, so no command may be sent
     * before this runs.
     */
    private void getSocketDeviceInfo() {
        bundle = getIntent().getExtras();
        deviceName = bundle.getString("deviceName");
        deviceMac = bundle.getString("deviceMac");
        deviceCode = bundle.getString("deviceCode");
        deviceType = bundle.getString("deviceType");
        deviceId = bundle.getLong("deviceId");
        tvSocketName.setText(deviceName);
        tvMacTitle.setText("Mac:" + deviceMac);
        loading = new LoadingProgress();
    }

    /**
     * Finds and wires every view. It also caches the session key, which is passed only to the
     * timing screen.
     */
    private void initView() {
        spVolume = getSharedPreferences("user_config", MODE_PRIVATE);
        rlSocket = (RelativeLayout) findViewById(R.id.rl_socket);
        tvSocketName = (TextView) findViewById(R.id.tv_socket_name);
        tvMacTitle = (TextView) findViewById(R.id.tv_mac_title);
        ivSocket = (ImageView) findViewById(R.id.iv_socket);
        ivSocketBack = (ImageView) findViewById(R.id.iv_socket_back);
        ivImageLight = (ImageView)findViewById(R.id.iv_image_light);
        rlSwitchRecording = (RelativeLayout) findViewById(R.id.rl_switch_recording);
        rlCheck = (RelativeLayout) findViewById(R.id.rl_check);
        rlPower = (RelativeLayout) findViewById(R.id.rl_power);
        cb_night_light = (CheckBox) findViewById(R.id.cb_night_light);
        cb_soket = (CheckBox)findViewById(R.id.cb_soket);
        ll_night_light = (LinearLayout)findViewById(R.id.ll_night_light);
        ll_socket = (LinearLayout)findViewById(R.id.ll_soket);
        rlSocket.setOnClickListener(this);
        ivSocket.setOnClickListener(this);
        ivSocketBack.setOnClickListener(this);
        ivImageLight.setOnClickListener(this);
        rlSwitchRecording.setOnClickListener(this);
        rlCheck.setOnClickListener(this);
        rlPower.setOnClickListener(this);
        ll_night_light.setOnClickListener(this);
        ll_socket.setOnClickListener(this);
        sessionKey = spVolume.getString("sessionKey", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_socket_back:
                finish();
                break;
            case R.id.rl_socket:
                Intent intent = new Intent(SocketActivity.this, DeviceDetailActivity.class);
                intent.putExtras(bundle);
                // The request code lets onActivityResult recognise a rename coming back from the
                // detail screen.
                startActivityForResult(intent, Constant.REQUSTCODE_DEVICENEWNAME);
                break;
            case R.id.iv_image_light:
                // Sends the opposite of the last confirmed light state. The flag and image change
                // only when handler receives a success reply.
                if (isOpen_light) {
                    sendInstruction(Constant.SOKET_NIGHT_LIGHT_CLOSE);
                } else {
                    sendInstruction(Constant.SOKET_NIGHT_LIGHT_OPEN);
                }
                break;
            case R.id.iv_socket:
                // Same pattern for the socket. Until the SOKET_QUERY reply arrives isOpen is
                // false, so an early tap sends the open command.
                if (isOpen) {
                    sendInstruction(Constant.SOKET_CLOSE);
                } else {
                    sendInstruction(Constant.SOKET_OPEN);
                }
                break;
            case R.id.rl_check:
                // The timing screen receives only the MAC, the id and the session key cached in
                // initView, not the full bundle.
                intent = new Intent(SocketActivity.this, SocketTimingAppointmentActivity.class);
                Log.e("deviceMac", "deviceMac="+deviceMac+"deviceId="+deviceId);
                intent.putExtra("deviceMac", deviceMac);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("sessionKey", sessionKey);
                startActivity(intent);
                break;
            case R.id.rl_power:
                break;
            case R.id.ll_night_light:
                pressKeyLight();
                break;
            case R.id.ll_soket:
                pressKeySocket();
                break;
        }
    }

    //为soket操作按键事件
    private void pressKeySocket() {
        Log.e("pressKeySocket", "cb_soket.isChecked()=="+cb_soket.isChecked());
        // The socket box is currently ticked. If the night-light box is ticked too, it sends
        // NIGHT_LIGHT_KEY_PRESS. If the socket box is the only ticked one, it shows a dialog and
        // sends nothing. When the socket box is unticked, it asks for both outputs to be bound.
        if(cb_soket.isChecked()) {
            if(cb_night_light.isChecked()) {
                sendInstruction(Constant.NIGHT_LIGHT_KEY_PRESS);
            }else {
                dialogKeyPress();
            }
        }else {
            sendInstruction(Constant.SOKET_AND_NIGHT_LIGHT_KEY_PRESS);
        }
    }

    //为夜灯操作
    private void pressKeyLight() {
        Log.e("pressKeyLight", "cb_night_light.isChecked()=="+cb_night_light.isChecked());
        // Mirror of pressKeySocket. With both boxes ticked it sends SOKET_KEY_PRESS. With only the
        // night-light box ticked it shows the dialog. When the night-light box is unticked it
        // sends the combined command.
        if(cb_night_light.isChecked()) {
            if(cb_soket.isChecked()) {
                sendInstruction(Constant.SOKET_KEY_PRESS);
            }else {
                dialogKeyPress();
            }
        }else {
            sendInstruction(Constant.SOKET_AND_NIGHT_LIGHT_KEY_PRESS);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a rename result from the detail screen is handled, and it updates just the title
        // text from the newDeviceName extra.
        if (requestCode == Constant.REQUSTCODE_DEVICENEWNAME && resultCode == Constant.RESULT_CODE_ALERT_DEVICE_NAME) {
            tvSocketName.setText(data.getStringExtra("newDeviceName"));
        }
    }

    /**
     * Receives ResultDao replies by msg.what, and each case casts msg.obj to Result. Views and
     * flags change only on RETURN_SUCCESS. RETURN_FAILD shows a toast, and any other status code
     * changes nothing. Every listed case dismisses the dialog shown by sendInstruction.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 打开插座
                case Constant.MSG_SOKET_OPEN:
                    Result socketOpenResult = (Result) msg.obj;
                    // A success reply is the only place the socket image and isOpen become "on",
                    // and it is the only reply here with a success toast.
                    if (socketOpenResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        ivSocket.setBackground(getResources().getDrawable(R.drawable.button_socket_on));
                        isOpen=true;
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .success), Toast.LENGTH_SHORT).show();
                    }else if(socketOpenResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .fail), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                // 关闭插座
                case Constant.MSG_SOKET_CLOSE:
                    Result socketCloseResult = (Result) msg.obj;
                    if (socketCloseResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        ivSocket.setBackground(getResources().getDrawable(R.drawable.button_socket_off));
                        isOpen=false;
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .success), Toast.LENGTH_SHORT).show();
                    }else if(socketCloseResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .fail), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                // 打开夜灯
                case Constant.MSG_SOKET_NIGHT_LIGHT_OPEN:
                    Result lightOpenResult = (Result) msg.obj;
                    // Night-light replies update the image and flag silently on success and toast
                    // only on failure.
                    if (lightOpenResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        ivImageLight.setBackground(getResources().getDrawable(R.drawable.img_open));
                        isOpen_light=true;
                    }else if(lightOpenResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .fail), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                // 关闭夜灯
                case Constant.MSG_SOKET_NIGHT_LIGHT_CLOSE:
                    Result lightCloseResult= (Result) msg.obj;
                    if (lightCloseResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        ivImageLight.setBackground(getResources().getDrawable(R.drawable.img_close));
                        isOpen_light=false;
                    }else if(lightCloseResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .fail), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                // 查询状态
                case Constant.SOKET_STATUS:
                    Result statusResult= (Result) msg.obj;
                    if (statusResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        // The data is expected as at least three comma-separated fields, for
                        // example "1,1,0", which queryDisply turns into socket on, light on and
                        // the socket box ticked.
                        String displys[]=statusResult.getData().split(",");
                        queryDisply(displys[0],displys[1],displys[2]);
                    }else if(statusResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .query_failed), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                case Constant.PRESS_KEY_SOCKET:
                    Result socketKeyResult = (Result) msg.obj;
                    if (socketKeyResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        // A socket-key success unticks the night-light box, leaving the socket as
                        // the only bound output.
                        cb_night_light.setChecked(false);
                    }else if(socketKeyResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .fail), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                case Constant.PRESS_KEY_NIGHT_LIGHT:
                    Result lightKeyResult = (Result) msg.obj;
                    if (lightKeyResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        // The reverse case: a night-light-key success unticks the socket box.
                        cb_soket.setChecked(false);
                    }else if(lightKeyResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .fail), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                case Constant.PRESS_KEY_SOCKET_AND_NIGHT_LIGHT:
                    Result bothKeysResult = (Result) msg.obj;
                    // A combined-key success ticks both boxes.
                    if (bothKeysResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        cb_soket.setChecked(true);
                        cb_night_light.setChecked(true);
                    }else if(bothKeysResult.getStatusCode() == Constant.RETURN_FAILD){
                        Toast.makeText(SocketActivity.this, getResources().getString(R.string
                                .fail), Toast.LENGTH_SHORT).show();
                    }
                    loading.dialogDismiss();
                    break;
                // 请求出错
                case Constant.SERVICE_EXCEPTION:
                    // A request error only hides the loading dialog, and the view keeps its
                    // previous state.
                    loading.dialogDismiss();
                    break;
            }
        }
    };

    /**
     * Last states confirmed by a reply or a status query, starting as false.
     */
    private boolean isOpen = false;
    private boolean isOpen_light = false;

    /**
     * Shows the loading dialog, then hands the command to a new ResultDao. It rereads the session
     * key on each call, so a key saved after onCreate is used.
     */
    public void sendInstruction(String command) {
        loading.loadingDialog(SocketActivity.this).show();
        ResultDao resultDao = new ResultDao();
        String sessionKey =userConfigPref.getString("sessionKey", null);
        Log.e("sendInstruction()+deviceMac", "deviceMac="+deviceMac);
        resultDao.getResult(command,deviceMac,sessionKey, handler);
    }

    /**
     * Shown when the user tries to untick the only ticked box. OK just closes it, and no command
     * is sent.
     */
    private void dialogKeyPress() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(SocketActivity.this);
        dialog.setMessage(getResources().getString(
                R.string.should_on))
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
