/*
 * Shows the accessories of one device in a pull-to-refresh list and lets the user sync, add, edit
 * and delete them. Device details come from the launching Intent's extras in onCreate and go into
 * every DAO call and into the edit screen. Each DAO reply arrives on the single handler as a
 * Message whose what code picks the next step, so actions chain through it: a successful sync
 * reply schedules a re-query, and a successful delete-command reply starts the server-side delete
 * and then a re-query. Adding runs a pre-update call that, on success, sends a device command, and
 * a successful MSG_ADD_DEVICEPARTS_COMMAND reply starts a polling thread. Every successful
 * accessory query replaces deviceAccessories and rebuilds the adapter, which the click handlers
 * then index.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.DevicepartsListAdapter;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.DeviceAccessory;
import com.evtenor.smarthome.bean.DeviceAccessoryRoot;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.AddDeviceAccessoriesDao;
import com.evtenor.smarthome.dao.BeforeSearchUpdateDevicepartsDao;
import com.evtenor.smarthome.dao.DeleteDevicepartDao;
import com.evtenor.smarthome.dao.RefreshDevicepartDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.db.DBDevicepartsManage;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RadixParser;

import java.util.List;

/**
 * 配件管理
 */

public class PartsManagementActivity extends BaseActivity {
    private PullToRefreshListView lvPart;
    private ImageView ivBack;
    private ImageView ivAddParts;

    private Button btnSynchro;

    private DevicepartsListAdapter devicepartsListAdapter;

    private String deviceMac;
    private String deviceCode;
    private long deviceId;
    private String deviceName;
    private String deviceType;
    /**
     * Latest list from the server. It is null until the first successful query, and both click
     * handlers index it by row position minus one, so the rows must come from this same list.
     */
    private List<DeviceAccessory> deviceAccessories;
    private String sessionKey;
    /**
     * Id of the accessory last long-pressed. It is kept here because the delete call runs later,
     * when the command reply reaches the handler.
     */
    private int devicepartId;

    private ProgressDialog mProgressDialog;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * messages posted from DAO or worker threads are handled on the main thread, where views may
     * be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both error codes end any pull-to-refresh spinner, and the sync button keeps its
                // current clickable state.
                case Constant.NETWORK_EXCEPTION:
                case Constant.SERVICE_EXCEPTION:
                    Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();
                    lvPart.onRefreshComplete();
                    break;
                case Constant.MSG_SYNCHRO_PARTS://操作设备
                    if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
                        // The 500 ms wait runs on a worker thread so the handler's thread is not
                        // blocked. The re-query then reports back through the same handler.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(500);
                                    new RefreshDevicepartDao().getRefreshDevicepartData(deviceId, handler);
                                } catch (Exception e) {

                                }
                            }
                        }.start();
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
                        // A failed sync re-enables the button that was disabled on click and stops
                        // the spinner, because no re-query follows to do it.
                        btnSynchro.setClickable(true);
                        lvPart.onRefreshComplete();
                    }
                    break;
                case Constant.MSG_REFRESH_DEVICEPART://查询设备配件更新
                    DeviceAccessoryRoot deviceAccessoryRoot = ((DeviceAccessoryRoot) msg.obj);
                    if (deviceAccessoryRoot.getCode() == Constant.RETURN_SUCCESS) {
                        Log.e("oncreat里面调查询配件更新的接口----------", "oncreat里面调查询配件更新的接口");
                        // The whole list is replaced, not merged, so rows that are gone on the
                        // server also leave this screen.
                        deviceAccessories = deviceAccessoryRoot.getData().getInfo();
                        setAdapter(deviceAccessories);
                    }
                    // Re-enabled and ended whatever the code, so a failed query leaves neither sync
                    // nor the pull-down refresh stuck.
                    lvPart.onRefreshComplete();
                    btnSynchro.setClickable(true);
                    break;
                case Constant.MSG_SUCCESS_COMMAND://删除配件
                    if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
                        // devicepartId holds the value stored by the long press that opened the
                        // delete dialog. After a successful reply to the device command, the
                        // server-side delete follows.
                        new DeleteDevicepartDao().getDeleteDevicepartResult(handler, devicepartId);
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constant.MSG_BEFORE_SEARCH_UPDATE_DEVICEPARTS://更新配件
                    if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
                        Log.e("服务器设备配件更新成功----------", "服务器设备配件更新成功");
                        // Only after the server-side update succeeds is the add command sent to
                        // the device.
                        sendOrder(Constant.ADD_DEVICEPARTS_COMMAND);
                    }
                    break;
                case Constant.MSG_ADD_DEVICEPARTS://更新配件结果
                    DeviceAccessoryRoot deviceAccessoryRootUdpate = (DeviceAccessoryRoot) msg.obj;
                    System.out.println("解析完" + deviceAccessoryRootUdpate.toString());
                    if (deviceAccessoryRootUdpate.getCode() == Constant.RETURN_SUCCESS) {
                        // The dialog closes only on code 1. A reply without an info list keeps
                        // the list and the adapter that are already shown.
                        closeProgressDialog();
                        if (deviceAccessoryRootUdpate.getData() != null && deviceAccessoryRootUdpate.getData().getInfo() != null) {
                            deviceAccessories = deviceAccessoryRootUdpate.getData().getInfo();
                            setAdapter(deviceAccessories);
                        }
                    }
                    break;
                case Constant.MSG_DELETE_DEVICEPART://重新查询配件
                    if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
                        // Re-queries so that the deleted accessory leaves the list.
                        new RefreshDevicepartDao().getRefreshDevicepartData(deviceId, handler);
                    }
                    break;
                case Constant.MSG_ADD_DEVICEPARTS_COMMAND://添加配件
                    if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
                        Toast.makeText(MyApplication.sInstance, R.string.learn_device_success, Toast.LENGTH_SHORT).show();
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    AddDeviceAccessoriesDao addDeviceAccessoriesDao = new AddDeviceAccessoriesDao();
                                    DeviceAccessoryRoot deviceAccessoryRoot = null;
                                    // poll the server until the new accessory shows up
                                    for (int i = 0; i < 15; i++) {
                                        Thread.sleep(2 * 1000);
                                        Log.e("addDeviceAccessoriesDao-------调用查询设备接口----------", "deviceAccessoryRoot:" + deviceAccessoryRoot + "deviceId：" + deviceId);
                                        addDeviceAccessoriesDao.getData(handler, deviceId);
                                        deviceAccessoryRoot = addDeviceAccessoriesDao.getDeviceAccessoryInfo();
                                        if (deviceAccessoryRoot != null) {
                                            if (deviceAccessoryRoot.getCode() == Constant.RETURN_SUCCESS) {
                                                break;
                                            }
                                        }
                                    }
                                    // The dialog close and failure toast run only when the last
                                    // result is non-null and has another code. They go through
                                    // runOnUiThread because this is a worker thread. If every try
                                    // left the result null, neither happens.
                                    if (deviceAccessoryRoot != null) {
                                        if (deviceAccessoryRoot.getCode() != Constant.RETURN_SUCCESS) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeProgressDialog();
                                                    Toast.makeText(MyApplication.sInstance, R.string.add_fail, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                } catch (InterruptedException e) {

                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_management);
        immersiveStatusBarSetting();
        initView();

        // Must run after initView and before the query below: the listeners use the views, and the
        // query uses deviceId.
        getDeviceInfo();
        setListener();

            // This is the first query. onResume also runs after onCreate, so opening the screen
            // sends two.
            RefreshDevicepartDao refreshDevicepartDao = new RefreshDevicepartDao();
            refreshDevicepartDao.getRefreshDevicepartData(deviceId, handler);
    }

    /**
     * Builds a fresh adapter on each call instead of updating the old one, after first calling
     * deleteDeviceAccessory on DBDevicepartsManage. The adapter receives the same list object that
     * deviceAccessories holds.
     */
    private void setAdapter(List<DeviceAccessory> deviceAccessories){
        DBDevicepartsManage dBDevicepartsManage = new DBDevicepartsManage();
        dBDevicepartsManage.deleteDeviceAccessory(this);
        devicepartsListAdapter = new DevicepartsListAdapter(PartsManagementActivity.this, deviceAccessories);
        lvPart.setAdapter(devicepartsListAdapter);
    }

    private void getDeviceInfo() {
        // getExtras returns null when the Intent carries no extras, so this screen must be started
        // with them. getLong gives 0 when deviceId is absent.
        Bundle bundle = getIntent().getExtras();
        deviceMac = bundle.getString("deviceMac");
        deviceCode = bundle.getString("deviceCode");
        deviceName = bundle.getString("deviceName");
        deviceId = bundle.getLong("deviceId");
        deviceType = bundle.getString("deviceType");
        sessionKey = bundle.getString("sessionKey");
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivAddParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new BeforeSearchUpdateDevicepartsDao().getData(handler, deviceId);
            }
        });
        lvPart.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indexes here, so position 1 reads
                // deviceAccessories.get(0). The edit screen receives the accessory's fields plus
                // this device's identity and sessionKey.
                Intent intent = new Intent(PartsManagementActivity.this, DevicepartsManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("devicepartName", deviceAccessories.get(position - 1).getName());
                bundle.putString("devicepartCode", deviceAccessories.get(position - 1).getCode());
                bundle.putInt("devicepartId", deviceAccessories.get(position - 1).getId());
                bundle.putInt("defenceArea", deviceAccessories.get(position - 1).getDefenceArea());
                bundle.putString("continueAlarm", deviceAccessories.get(position - 1).getContinueAlarm());
                bundle.putString("devicepartsType", deviceAccessories.get(position - 1).getType());
                Log.d("devicepartType=", deviceAccessories.get(position - 1).getType());
                bundle.putString("deviceName", deviceName);
                bundle.putString("deviceMac", deviceMac);
                bundle.putLong("deviceId", deviceId);
                bundle.putString("deviceCode", deviceCode);
                bundle.putString("deviceType", deviceType);
                bundle.putString("sessionKey", sessionKey);
                intent.putExtras(bundle);
                // The request code lets onActivityResult pick out the reply from this screen.
                startActivityForResult(intent, Constant.REQUSTCODE_DEVICEPART);
            }
        });

        btnSynchro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until the reply handling re-enables it, which keeps a
                // second sync from being sent while one is pending.
                sendOrder(Constant.SYNCHRO_PARTS_COMMAND);
                btnSynchro.setClickable(false);
            }
        });

        lvPart.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(PartsManagementActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                // Do work to refresh the list here.
                if (refreshView.isShownHeader()) {
                    lvPart.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refreshing));
                    lvPart.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_down_refresh));
                    lvPart.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.release_start_refresh));
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.last_update_time) + label);
                    sendOrder(Constant.SYNCHRO_PARTS_COMMAND);
                }
            }
        });

        lvPart.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored for the handler's MSG_SUCCESS_COMMAND case. Returning true consumes the
                // long press, so no item click follows.
                devicepartId = deviceAccessories.get(position - 1).getId();
                System.out.println("-----配件的" + "devicepartId-----" + devicepartId);
                showDeleteDevicepartDialog(deviceAccessories.get(position - 1).getCode());
                return true;
            }
        });
    }

    private void initView() {
        lvPart = (PullToRefreshListView) findViewById(R.id.lv_parts);
        ivBack = (ImageView) findViewById(R.id.iv_device_back);
        ivAddParts = (ImageView) findViewById(R.id.iv_add);
        btnSynchro = (Button) findViewById(R.id.btn_synchro);
    }

    /**
     * Each call makes a new dialog and replaces the reference that closeProgressDialog dismisses.
     * Back can cancel it, but a touch outside cannot.
     */
    protected void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.add_deviceparts_type);
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait_for_configure));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgress(30);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    protected void closeProgressDialog() {
        // mProgressDialog stays null until showProgressDialog runs, so that call must come first.
        mProgressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUSTCODE_DEVICEPART && resultCode == RESULT_OK) {
            // -1 marks a missing extra, so an absent code never counts as success. A re-query
            // follows when either the name change or the defence-area change succeeded.
            int alertNameStatusCode = data.getIntExtra("alertNameStatusCode", -1);
            int alertDefenceAreaStatusCode = data.getIntExtra("alertDefenceAreaStatusCode", -1);
            if (alertNameStatusCode == Constant.RETURN_SUCCESS || alertDefenceAreaStatusCode == Constant.RETURN_SUCCESS) {
                RefreshDevicepartDao refreshDevicepartDao = new RefreshDevicepartDao();
                refreshDevicepartDao.getRefreshDevicepartData(deviceId, handler);
            }
        }
    }

    /**
     * 删除配件
     */
    protected void showDeleteDevicepartDialog(final String devicepartCode) {
        final AlertDialog deleteDevicepartDialog = new AlertDialog.Builder(PartsManagementActivity.this).create();
        final View deleteDevicepartView = View.inflate(PartsManagementActivity.this, R.layout.delete_device_dialog, null);
        deleteDevicepartDialog.setView(deleteDevicepartView, 0, 0, 0, 0);
        deleteDevicepartDialog.show();
        TextView tvDevicepartNumber = (TextView) deleteDevicepartView.findViewById(R.id.tv_delete);
        tvDevicepartNumber.setText(R.string.are_you_sure_you_delete_the_devicepart);
        final Button btnOK = (Button) deleteDevicepartView.findViewById(R.id.btn_delete_ok);
        Button btnCancel = (Button) deleteDevicepartView.findViewById(R.id.btn_delete_cancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is a single hex string: a fixed prefix, the accessory code, twelve
                // zero digits, the check code and a fixed suffix.
                String checkCode = getDeleteDevicepartCheckCode(devicepartCode);
                String order = "5c0555ff00" + devicepartCode + "000000000000" + checkCode + "88";
                sendOrder(order);
                // The dialog closes at once, and the outcome shows only through the handler.
                deleteDevicepartDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDevicepartDialog.dismiss();
            }
        });
    }

    /**
     * 删除配件的校验和的计算方法
     */
    protected String getDeleteDevicepartCheckCode(String devicepartCode) {
        // Adds the three fixed bytes 0x05, 0x55 and 0xff (345 in total), the first three two-digit
        // hex pairs of devicepartCode, and 1. devicepartCode needs at least six hex digits, or
        // substring or parseLong throws. For code 010203 the sum is 345 + 6 + 1 = 352 (0x160), and
        // if RadixParser.toHex writes it as 0160, the last two characters, 60, are returned.
        long headCodeSum1 = Long.parseLong("05", 16) + Long.parseLong("55", 16) + Long.parseLong("ff", 16);
        long headCodeSum2 = Long.parseLong(devicepartCode.substring(0, 2), 16) + Long.parseLong(devicepartCode.substring(2, 4), 16) + Long.parseLong(devicepartCode.substring(4, 6), 16);
        long checkCodeSum = headCodeSum1 + headCodeSum2 + 1;
        String hexCheckCodeSum = RadixParser.toHex(checkCodeSum, 4);
        // Keeping only the last two characters drops everything above the low byte, so sums over
        // 255 still give a two-digit code.
        String deleteDevicepartCheckCode = hexCheckCodeSum.substring(hexCheckCodeSum.length() - 2, hexCheckCodeSum.length());
        System.out.println("===========devicepartCode=========" + devicepartCode);
        System.out.println("===========deleteDevicepartCheckCode=========" + deleteDevicepartCheckCode);
        return deleteDevicepartCheckCode;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every return to this screen, so changes made on the edit screen appear.
        RefreshDevicepartDao refreshDevicepartDao = new RefreshDevicepartDao();
        refreshDevicepartDao.getRefreshDevicepartData(deviceId, handler);
    }

    public void sendOrder(String order) {
        // Every device command goes through ResultDao with this device's MAC and session key, and
        // handler is passed along for the reply.
        new ResultDao().getResult(order, deviceMac, sessionKey, handler);
    }
}
