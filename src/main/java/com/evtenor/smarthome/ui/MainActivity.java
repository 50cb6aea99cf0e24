/*
 * Hosts the app's three bottom tabs as fragments declared in the layout, switching between them by
 * hiding and showing, and on first launch measures round-trip times to two server hosts so the
 * user can pick one. The chosen host is put in the static Constant.SERVER_IP and in the
 * "server_ip" preferences, so later launches read it back and skip the measuring. Background work
 * (the ping thread, the version query, the APK download) reports back through the handler field,
 * which closes progress dialogs, shows the server picker and starts the installer. The order in
 * onCreate matters: views must be bound before icons are sized and listeners attached.
 */
package com.evtenor.smarthome.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.VersionUpgradeData;
import com.evtenor.smarthome.callbackinterface.IJPushBroadReceiverCallback;
import com.evtenor.smarthome.dao.VersionUpgradeDao;
import com.evtenor.smarthome.fragment.MyDeviceFragment;
import com.evtenor.smarthome.fragment.RecordFragment;
import com.evtenor.smarthome.service.EvtenorService;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.NetworkUtils;
import com.evtenor.smarthome.utils.VersionUpdateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity implements IJPushBroadReceiverCallback, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Bottom tab bar; its checked-change listener in setListener decides which of the three
     * fragments is visible.
     */
    private RadioGroup rgBottomMenu;
    private RadioButton rb_mydevice_fragment;
    private RadioButton rb_record_fragment;
    private RadioButton rb_setting_fragment;

    /**
     * Pixel bounds given to each tab's top icon in changeImageSize; setCompoundDrawables draws
     * with the bounds already set on a drawable, so these fix the icon size at 90 by 90.
     */
    private int length=90;
    private int width=90;

    /**
     * Holds the layout's three fragments by tab index: 0 devices, 1 records, 2 settings. It is
     * filled in setFragment, before any tab transaction reads it.
     */
    private Fragment[] fragments;
    private int whichIsDefault=0;//表示默认显示的是第1个Fragment

    //监控Fragment正在显示的
    private Fragment currentFragment = new MyDeviceFragment();
    /**
     * Looked up with the same id as rb_record_fragment, so both fields refer to one button;
     * showAlarmRecordImage swaps its icon.
     */
    private RadioButton rbAlarmRecord;
    private ImageView ivDot;
    /**
     * Static so the static getApk callbacks can reach it; versionUpgrade creates it before the
     * upgrade button can start a download.
     */
    public static ProgressDialog dialogProgress;
    private AlertDialog choiceService;
    /**
     * Static reference set in onCreate to the most recently created MainActivity.
     */
    public static MainActivity instance;
    //进度框
    private ProgressDialog mProgressDialogs;
    private CheckBox cbServerA;
    private CheckBox cbServerYa;
    //几个服务器的延迟（aws和阿里云）
    private TextView tvSerA;
    private TextView tvSerYa;
    private Button btnServerConfirm;
    /**
     * The "server_ip" preferences file, opened in checkCurrentServerIp during onCreate, before any
     * server checkbox exists to write to it.
     */
    private SharedPreferences serversIp;
    //阿里云的延迟值
    private String aliYunme;
    private String yaMaXunmessage;
    /**
     * Average round-trip times in whole milliseconds from ping; 0 means the ping failed or no
     * summary line was parsed.
     */
    private int aliAvg;
    private int amazonAvg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before every other step, and immersiveStatusBarSetting is then called through
        // it.
        instance = this;
        //设置沉浸式设置
        instance.immersiveStatusBarSetting();

        //检测并请求权限
        checkAndRequestCallPermissions();

        //初始化集合
        setFragment();

        //检测是否需要更新应用
        checkVersion();

        //检测当前使用的服务器IP地址
        checkCurrentServerIp();

        // setView binds the fields that changeImageSize and setListener dereference, so it has to
        // run before both.
        setView();
        changeImageSize();
        setListener();
        // Starts EvtenorService on each creation; starting a service that is already running does
        // not create a second instance.
        startService(new Intent(this, EvtenorService.class));
        SharedPreferences sp = getSharedPreferences("userId_config", MODE_PRIVATE);
        // Reads the stored user id from "userId_config", with 0 when none is stored.
        long id = sp.getLong("userId", 0);
    }

    /**
     * 显示选择服务器
     */
    protected void showChoiceServer() {
        // Builds the server picker from server_choice with no padding around the custom view; the
        // handler calls this once the ping results have been posted.
        choiceService = new AlertDialog.Builder(MainActivity.this).create();
        View view = View.inflate(MainActivity.this, R.layout.server_choice, null);
        choiceService.setView(view, 0, 0, 0, 0);

        initDialogChoiceServer(view);
        choiceService.show();
    }

    /**
     * Fills both labels from the delay strings and preselects the host with the lower nonzero
     * average, storing it at once, so Constant.SERVER_IP and the preference are set even if the
     * user only presses confirm.
     */
    private void initDialogChoiceServer(View view) {
        cbServerA = (CheckBox) view.findViewById(R.id.cb_server_choice_one);
        cbServerYa = (CheckBox) view.findViewById(R.id.cb_server_choice_two);

        tvSerA = (TextView) view.findViewById(R.id.tv_server_text_one);
        tvSerYa = (TextView) view.findViewById(R.id.tv_server_text_two);
        btnServerConfirm = (Button) view.findViewById(R.id.btn_register_server);

        tvSerA.setText(aliYunme + "ms" + getResources().getString(R.string.china));
        tvSerYa.setText(yaMaXunmessage + "ms" + getResources().getString(R.string.usa));
        System.out.println("aliAvg=" + aliAvg + "amazonAvg=" + amazonAvg);
        //ping失败时延迟为0，不能当作最快
        if (aliAvg != 0 && (aliAvg < amazonAvg || amazonAvg == 0)) {
            cbServerA.setChecked(true);
            Constant.SERVER_IP = Constant.SERVER_IP_ALIYUN;
            serversIp.edit().putString("serverIp", Constant.SERVER_IP).commit();
        } else {
            cbServerYa.setChecked(true);
            Constant.SERVER_IP = Constant.SERVER_IP_AMAZON;
            serversIp.edit().putString("serverIp", Constant.SERVER_IP).commit();
        }

        // Listeners are attached after the preselection, so the setChecked calls above do not run
        // onCheckedChanged.
        cbServerA.setOnCheckedChangeListener(this);
        cbServerYa.setOnCheckedChangeListener(this);
        btnServerConfirm.setOnClickListener(this);
    }

    /**
     * 检测当前使用的ip地址
     */
    private void checkCurrentServerIp() {
        // A stored serverIp ends the check; only a missing key, read with a null default, opens
        // the progress dialog and starts measuring.
        serversIp = getSharedPreferences("server_ip", MODE_PRIVATE);
        String serverIp = serversIp.getString("serverIp", null);
        if (serverIp == null) {
            detectingNetworkShowdialog();
            if (NetworkUtils.isNetNorkAvailable(MainActivity.this)) {
                // ping blocks for the whole run of the ping process, so it runs on its own thread.
                // Results return through the handler, which was created with the activity on the
                // main thread and so handles messages there.
                new Thread() {
                    @Override
                    public void run() {
                        getServerPingInformations();
                    }
                }.start();

            } else {
                // Without a network the dialog is closed and nothing is stored, so
                // Constant.SERVER_IP keeps its current value and the next launch checks again.
                Toast.makeText(MyApplication.sInstance, R.string.wifi_enabled, Toast.LENGTH_SHORT).show();
                mProgressDialogs.dismiss();
            }
        } else {
            Constant.SERVER_IP = serverIp;
        }
    }

    /**
     * 获取服务器的延迟信息
     */
    protected void getServerPingInformations() {
        // Measures the two hosts one after the other on the worker thread, Aliyun first and then
        // getAmazonPing. Each result is also turned into label text, where 0 is shown as ">500".
        aliAvg = ping(Constant.SERVER_IP_ALIYUN);
        Log.e("aliAvg=", aliAvg + "" + "");

        if (aliAvg != 0) {
            aliYunme = getResources().getString(R.string.ali_cloud_server_delay) + "  " + aliAvg;
            Log.d("aliYunme=", aliYunme);
        } else {
            aliYunme = (getResources().getString(R.string.ali_cloud_server_delay)) + "  " + ">500";
        }
        getAmazonPing();
    }


    /**
     * 获取亚马逊的延迟信息
     */
    private void getAmazonPing() {
        amazonAvg = ping(Constant.SERVER_IP_AMAZON);
        System.out.println("amazonAvg=" + amazonAvg);
        if (amazonAvg != 0) {
            yaMaXunmessage = (getResources().getString(R.string.amazon_cloud_server_delay)) + "  " + amazonAvg;
            Log.d("yaMaXunmessage=", yaMaXunmessage);
        } else {
            yaMaXunmessage = (getResources().getString(R.string.amazon_cloud_server_delay)) + "  " + ">500";
        }
        // Posted only after both measurements, so the handler closes the progress dialog and opens
        // the picker on the main thread with both labels ready.
        Message message = handler.obtainMessage();
        message.what = Constant.GET_PING_ALIYUN;
        handler.sendMessage(message);
    }

    //处理版本检测、安装包下载和服务器测速的结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on message codes from Constant; every case runs on the main thread, so it
            // may touch dialogs and start activities.
            switch (msg.what) {
                // This message must carry a VersionUpgradeData in obj; its version and download
                // URL feed the upgrade prompt.
                case Constant.VERSION_UPGRADE_CONNECT_SUCCESS:
                    VersionUpgradeData versionData = (VersionUpgradeData) msg.obj;
                    Log.e("info", "获取到的版本信息" + versionData);
                    String version = versionData.getVersion();
                    String downloadUrl = versionData.getDownloadUrl();
                    //更新
                    versionUpgrade(version, downloadUrl);
                    break;
                // A failed version query is ignored, and the user gets no notice.
                case Constant.VERSION_UPGRADE_CONNECT_FAIL:
                    break;

                case Constant.VERSION_UPGRADE_FAIL://安装包下载失败
                    dialogProgress.dismiss();
                    Toast.makeText(MyApplication.sInstance, R.string.net_fail, Toast.LENGTH_SHORT).show();
                    break;

                // The downloaded file's path arrives in the Bundle under "apkPath". An ACTION_VIEW
                // intent with the package-archive MIME type hands it to the system installer, and
                // any exception is only printed.
                case Constant.VERSION_UPGRADE_SUCCESS:
                    try {
                        Bundle bundle = msg.getData();
                        Log.e("info---------------data", "接收数据" + bundle);
                        dialogProgress.dismiss();
                        /* 升级安装*/
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String file = bundle.getString("apkPath");
                        i.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted by getAmazonPing after both pings; closes the network-test dialog and
                // opens the server picker.
                case Constant.GET_PING_ALIYUN:
                    mProgressDialogs.dismiss();
                    showChoiceServer();
                    break;
                // Replaces the Amazon label only when obj is a non-empty String; obj must be a
                // String for the cast to succeed.
                case Constant.GET_PING_YAMAXUN:
                    String mes = (String) msg.obj;
                    System.out.println("mes" + mes);
                    if (!mes.equals("")) {
                        yaMaXunmessage = getResources().getString(R.string.amazon_cloud_server_delay) + mes;
                    }
                    mProgressDialogs.dismiss();
                    showChoiceServer();
                    break;
                // Sent by ping for each failed measurement. It only closes the dialog, and the
                // GET_PING_ALIYUN message that follows still opens the picker.
                case Constant.PING_NETWORK_FAIL:
                    mProgressDialogs.dismiss();
                    break;
            }
        }
    };

    /**
     * 通过ping命令获取ping值
     *
     * @param ipDisplay 需要ping的IP和域名 如："www.google.com"
     */
    private int ping(String ipDisplay) {
        // Stays -1 unless the process exits; afterwards it holds ping's exit status, where 0 means
        // replies came back.
        int waitFor = -1;
        try {
            //ping5次 数据包返回时间的单位是毫秒，
            Process p = Runtime.getRuntime().exec(
                    "/system/bin/ping -c 5 -w 100 " + ipDisplay);

            // Waits for ping to exit before reading its output, so this call blocks for the full
            // run.
            waitFor = p.waitFor();
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are joined without separators; the parsing below only needs the summary text.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            // Needs exit status 0 and the "mdev" summary. Otherwise the handler is told the ping
            // failed and 0 is returned, the same value the IOException and InterruptedException
            // paths return.
            if (waitFor == 0 && buffer.indexOf("mdev") >= 0) {
                System.out.println("Return ===ping到的信息===" + buffer.toString());
                // From "rtt min/avg/max/mdev = 18.286/18.343/18.440/0.101 ms" this keeps "mdev =
                // 18.286/18.343/18.440/0.101 ", so split("/") puts the average "18.343" at index
                // 1, and the int cast truncates it to 18.
                String sp = buffer.substring(buffer.indexOf("mdev"), buffer.lastIndexOf("ms"));
                System.out.println("sp ========" + sp);//rtt min/avg/max/mdev = 18.286/18.343/18.440/0.101 ms
                String[] split = sp.split("/");
                String result = split[1];
                int avg = (int) Float.parseFloat(result);
                System.out.println(result);

                return avg;
            } else {
                Message message = handler.obtainMessage();
                message.what = Constant.PING_NETWORK_FAIL;
                handler.sendMessage(message);
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 显示检测网络环境的对话框
     */
    private void detectingNetworkShowdialog() {
        // Spinner shown while the pings run. Back can cancel it but outside touches cannot, and it
        // is closed by the handler or, with no network, in checkCurrentServerIp.
        mProgressDialogs = new ProgressDialog(this);
        mProgressDialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
        mProgressDialogs.setMessage(getResources().getString(R.string.testing_network_environment));//设置进度条的提示信息
        mProgressDialogs.setIndeterminate(false);//设置进度条是否为不明确
        mProgressDialogs.setProgress(30);
        mProgressDialogs.setCancelable(true);//设置进度条是否可以按退回键取消
        mProgressDialogs.setCanceledOnTouchOutside(false);//设置点击对话框外是否可以取消对话框
        mProgressDialogs.show();//让ProgressDialog显示

    }

    /**
     * 初始化控件
     */
    private void setView() {
        // Binds the tab bar and its buttons; rbAlarmRecord and rb_record_fragment end up holding
        // the same button.
        rgBottomMenu = (RadioGroup) findViewById(R.id.rg_bottommenu);

        rbAlarmRecord = (RadioButton) findViewById(R.id.rb_record_fragment);
        rb_mydevice_fragment = (RadioButton) findViewById(R.id.rb_mydevice_fragment);
        rb_record_fragment = (RadioButton) findViewById(R.id.rb_record_fragment);
        rb_setting_fragment = (RadioButton) findViewById(R.id.rb_setting_fragment);
    }

    /**
     * 调整下方三图标大小
     */
    private void changeImageSize() {
        // Gives each tab's top drawable fixed bounds of length by width, because
        // setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, draws at the
        // bounds already set.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_mydevice_image);
        drawable.setBounds(0, 0, length, width);
        rb_mydevice_fragment.setCompoundDrawables(null, drawable, null, null);

        Drawable drawable1 = getResources().getDrawable(R.drawable.selector_record_image);
        drawable1.setBounds(0, 0, length, width);
        rb_record_fragment.setCompoundDrawables(null, drawable1, null, null);

        Drawable drawable2 = getResources().getDrawable(R.drawable.selector_setting_image);
        drawable2.setBounds(0, 0, length, width);
        rb_setting_fragment.setCompoundDrawables(null, drawable2, null, null);

    }

    /**
     * 初始化Fragment集合，组好控件
     */
    private void setFragment() {
        // Fragments are found by id in the inflated layout, so activity_main must declare all
        // three. Hiding all of them and then showing fragments[whichIsDefault] in one transaction
        // leaves exactly one visible.
        fragments=new Fragment[3];
        //分别拿到各个Fragment的实例
        fragments[0] = getSupportFragmentManager().findFragmentById(R.id.mydevice_fragment);
        fragments[1] = getSupportFragmentManager().findFragmentById(R.id.record_fragment);
        fragments[2] = getSupportFragmentManager().findFragmentById(R.id.setting_fragment);

        //默认情况下显示第1个，隐藏后2个
        getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).show(fragments[whichIsDefault]).commit();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        // An "id" extra of 0 (the default is 1) brings fragments[0] forward by hiding and then
        // showing it in one transaction; the other two fragments are left as they were.
        int id = getIntent().getIntExtra("id", 1);
        if (id == 0) {
            getSupportFragmentManager().beginTransaction().hide(fragments[0]).show(fragments[0]).commit();
            Intent intent = new Intent(this, MyDeviceFragment.class);
            intent.putExtra("id", 0);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * 按回退键时调用的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a confirm dialog; only the OK button finishes the
        // activity, and other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.system_prompt)).setMessage(getResources().getString(R.string.are_you_sure_you_exit_the_application)).
                    setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), null).create().show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void checkVersion() {
        // Hands the handler, the string "1" and the installed version name to
        // VersionUpgradeDao.getData; the handler's VERSION_UPGRADE_CONNECT cases are where the
        // outcome is handled.
        VersionUpgradeDao upgradeDao = new VersionUpgradeDao();
        upgradeDao.getData(handler, "1", VersionUpdateUtils.getVersionName(this));
    }

    /**
     * 处理升级
     */
    public void versionUpgrade(String version, final String downloadUrl) {
        // Shows the prompt with the new version, and also creates the horizontal 0 to 100 progress
        // dialog right away, before the user answers, because getApk's callbacks use the static
        // dialogProgress as soon as a download starts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.new_version) + version).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getApk(handler, downloadUrl);
            }
        });
        builder.show();

        dialogProgress = new ProgressDialog(MainActivity.this);
        dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogProgress.setMessage(getResources().getString(R.string.downloading));
        dialogProgress.setMax(100);
    }


    /**
     * 获取Apk
     */
    public static void getApk(final Handler handler, String url) {
        // Downloads into Constant.APK_PATH, creating the directory if needed, and names the file
        // after the URL's last path segment ("x/y/app.apk" gives "app.apk"). Any older file with
        // that name is deleted first.
        try {
            HttpUtils httpUtils = new HttpUtils();
            /* 下载文件的目录 */
            String apkDirPath = Constant.APK_PATH;
            File apkDir = new File(apkDirPath);
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
            String appName = url.substring(url.lastIndexOf("/") + 1);

            Log.e("info============", "文件名" + appName);

            final String target = apkDirPath + "/" + appName;
            File file = new File(target);
            if (file.exists()) {
                file.delete();
            }

            // Progress goes straight to dialogProgress, while failure and success are posted to
            // handler for the main thread to act on.
            httpUtils.download(url, target, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    dialogProgress.show();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Percent done: 512 of 2048 bytes gives 51200 / 2048 = 25. The product is
                    // computed in long before the int cast.
                    int offset = (int) ((current * 100) / total);
                    dialogProgress.setProgress(offset);
                }

                @Override
                public void onFailure(HttpException arg0, String msg) {
                    Log.i("升级-------------info", msg);
                    handler.sendEmptyMessage(Constant.VERSION_UPGRADE_FAIL);
                }

                @Override
                public void onSuccess(ResponseInfo<File> arg0) {
                    try {
                        Log.i("升级", arg0.result.getAbsolutePath());
                    } catch (Exception e) {

                    } finally {
                        // Sent in finally, so it is posted even if logging the result path throws;
                        // it carries target, not the path reported by the callback.
                        Message msg = handler.obtainMessage();
                        msg.what = Constant.VERSION_UPGRADE_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putString("apkPath", target);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新view
     */
    @Override
    public void updateView() {
        // Picks the "true1" alarm icon when the record tab is showing and "false1" otherwise.
        // Until a tab is tapped, currentFragment is a separate MyDeviceFragment instance, so it
        // does not equal fragments[1].
        if (currentFragment != null) {
            if (!currentFragment.equals(fragments[1])) {
                showAlarmRecordImage(getResources().getDrawable(R.drawable.img_alarm_bottom_false1));
            } else {
                showAlarmRecordImage(getResources().getDrawable(R.drawable.img_alarm_bottom_true1));
            }
        }
    }

    //当前显示报警记录Fragment时，切换报警图标
    public void changeIcon() {
        // Acts only while the record tab is showing; on other tabs the icon stays as updateView or
        // the tab listener last set it.
        if (currentFragment != null&&currentFragment.equals(fragments[1])) {
            showAlarmRecordImage(getResources().getDrawable(R.drawable.img_alarm_bottom_true));
        }

    }

    /**
     * 检测并请求权限
     */
    private void checkAndRequestCallPermissions() {
        // Asks for the storage, location, contacts and camera permissions in one request with
        // request code 0, including any that are already granted.
        List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsList.add(Manifest.permission.READ_CONTACTS);
        permissionsList.add(Manifest.permission.CAMERA);

        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionsList.toArray(new String[permissionsList.size()]),
                    0);
        }
    }

    /**
     * 处理权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
        }

    }

    /**
     * 实现RadioGroup事件监听
     */
    private void setListener() {

        // Each tab sets currentFragment, shows its own fragment while hiding the other two, and
        // resets the record tab's icon: the active alarm image on the record tab, the plain one
        // elsewhere.
        rgBottomMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_mydevice_fragment:
                        currentFragment=fragments[0];
                        getSupportFragmentManager().beginTransaction().show(fragments[0]).hide(fragments[1]).hide(fragments[2]).commit();
                        Drawable drawableDevice = getResources().getDrawable(R.drawable.img_alarm_bottom_false);
                        //改变图片大小
                        showAlarmRecordImage(drawableDevice);
                        break;
                    case R.id.rb_record_fragment:
                        currentFragment=fragments[1];
                        getSupportFragmentManager().beginTransaction().hide(fragments[0]).show(fragments[1]).hide(fragments[2]).commit();
                        // Refreshes the alarm records through RecordFragment's static instance
                        // each time the record tab is selected.
                        RecordFragment.instance.updateAlarmRecord();
                        Drawable drawableRecord = getResources().getDrawable(R.drawable.img_alarm_bottom_true);
                        showAlarmRecordImage(drawableRecord);

                        break;
                    case R.id.rb_setting_fragment:
                        currentFragment=fragments[2];
                        getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).show(fragments[2]).commit();
                        Drawable drawableSet = getResources().getDrawable(R.drawable.img_alarm_bottom_false);
                        showAlarmRecordImage(drawableSet);
                        break;
                }
            }
        });

    }


    /**
     * 设置图片大小，然后放置到图标上
     *
     * @param drawableRecord
     */
    private void showAlarmRecordImage(Drawable drawableRecord) {
        // Sizes the icon by its own minimum width and height rather than the 90 by 90 used in
        // changeImageSize, then sets it as the record button's top drawable.
        drawableRecord.setBounds(0, 0, drawableRecord.getMinimumWidth(), drawableRecord.getMinimumHeight());
        rbAlarmRecord.setCompoundDrawables(null, drawableRecord, null, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_server_choice_one:
                if (isChecked) {
                    buttonView.setChecked(true);
                    Constant.SERVER_IP = Constant.SERVER_IP_ALIYUN;
                    serversIp.edit().putString("serverIp", Constant.SERVER_IP).commit();
                    cbServerYa.setChecked(false);
                }
                break;

            case R.id.cb_server_choice_two:
                if (isChecked) {
                    buttonView.setChecked(true);
                    Constant.SERVER_IP = Constant.SERVER_IP_AMAZON;
                    serversIp.edit().putString("serverIp", Constant.SERVER_IP).commit();
                    cbServerA.setChecked(false);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_server:
                choiceService.dismiss();
                break;
        }

    }
}
