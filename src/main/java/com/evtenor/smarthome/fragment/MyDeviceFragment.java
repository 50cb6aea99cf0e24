/*
 * Lists the user's devices in a pull-to-refresh grid and opens a screen that depends on each
 * device's type. Device data arrives asynchronously: DeviceDao and UnboundDeviceDao are given the
 * handler, and it receives their result messages, replaces the device list, updates the adapter
 * and closes the loading dialog and refresh header. onResume reads the stored user id and
 * auto-login flag from shared preferences and starts a fetch when either allows it. Pull-down
 * refresh, a successful scan result and a successful unbind start the same fetch. A long press
 * opens a confirm dialog that asks for the device to be unbound.
 */
package com.evtenor.smarthome.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.DeviceListAdapter;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.Device;
import com.evtenor.smarthome.bean.UnboundDeviceResult;
import com.evtenor.smarthome.dao.DeviceDao;
import com.evtenor.smarthome.dao.UnboundDeviceDao;
import com.evtenor.smarthome.ui.AddDeviceActivity;
import com.evtenor.smarthome.ui.DeviceActivity;
import com.evtenor.smarthome.ui.DeviceDetailActivity;
import com.evtenor.smarthome.ui.GatewayActivity;
import com.evtenor.smarthome.ui.SocketActivity;
import com.evtenor.smarthome.ui.SwitchActivity;
import com.evtenor.smarthome.ui.UseHelpActivity;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;
import com.zxing.ui.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备页面
 */
public class MyDeviceFragment extends Fragment {

    private View view;
    private PullToRefreshGridView pullToRefreshGridView;
    private ImageButton ibAdd;
    /**
     * Replaced as a whole on each SEND_DEVICEINFOS_MESSAGE. Grid positions index into this list,
     * except the adapter's last cell, which the click listeners treat as the gateway entry.
     */
    private List<Device> devices = new ArrayList<>();
    private DeviceListAdapter deviceListAdapter;
    private ImageView ivUseHelp;
    private ImageView ivScan;
    /**
     * Recreated on every onResume, so endProcessing dismisses the dialog from the most recent
     * resume.
     */
    private LoadingProgress loading;
    /**
     * Read from userId_config with a default of 0. A value above 0 counts as logged in.
     */
    private long userId;
    private SharedPreferences sp;
    private SharedPreferences userConfigSp;
    /**
     * Read from user_config key AUTO_ISCHECK. It also decides in onDetach whether userId_config is
     * cleared.
     */
    private boolean isAutoLogin;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs this
     * fragment, so data-layer results posted here run on that thread. The message type is chosen
     * by msg.what, and msg.obj is cast to the type that case expects.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.SEND_DEVICEINFOS_MESSAGE:
                    devices = (List<Device>) msg.obj;
                    //设置适配器
                    setAdapter();
                    endProcessing();
                    break;
                case Constant.NETWORK_EXCEPTION:
                    endProcessing();
                    Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.UNBOUND_USER_DEVICE_SUCCESS:
                    UnboundDeviceResult unboundDeviceResult = (UnboundDeviceResult) msg.obj;
                    if (unboundDeviceResult.getStatusCode() == Constant.RETURN_SUCCESS) {

                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
                        // After a successful unbind the whole list is fetched again, so the grid
                        // shows the server's current devices, not a locally edited list.
                        new DeviceDao().getData(handler, userId);
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();

                    }
                    break;
                case Constant.SERVICE_EXCEPTION:
                    pullToRefreshGridView.onRefreshComplete();
                    endProcessing();
                    break;
                case Constant.NETWORK_FAILURE:
                    endProcessing();
                    Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };

    /**
     * 关闭进度条和加载提示
     */
    private void endProcessing() {
        // This relies on loading having been created in onResume before any result message
        // arrives.
        pullToRefreshGridView.onRefreshComplete();
        loading.dialogDismiss();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mydevice_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView();
        setListener();
    }

    private void setListener() {

        //监听GridView的点击事件
        pullToRefreshGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    //判断如果点击的位置是最后一个，则跳转到网关页面
                    if (position == deviceListAdapter.getCount() - 1) {
                        startActivity(new Intent(getContext(), GatewayActivity.class));
                    } else {

                        //获取设备相关数据进行跳转
                        String deviceName = devices.get(position).getDeviceName();
                        String deviceMac = devices.get(position).getDeviceMac();
                        String deviceCode = devices.get(position).getDeviceCode();
                        String deviceType = devices.get(position).getDeviceType();
                        long deviceId = devices.get(position).getDeviceId();
                        // deviceType decides which activity opens. A door switch with status "0"
                        // only shows a toast, and unknown types return early. The bundle below is
                        // therefore built only for the four handled types.
                        if (Constant.DEVICE_TYPE.equals(deviceType)) {
                            intent = new Intent(getContext(), DeviceActivity.class);
                        } else if (Constant.SOCKET_TYPE.equals(deviceType)) {
                            intent = new Intent(getContext(), SocketActivity.class);
                        } else if (Constant.DOOR_BELL_TYPE.equals(deviceType)) {
                            intent = new Intent(getContext(), DeviceDetailActivity.class);
                        } else if (Constant.DOOR_SWITCH_TYPE.equals(deviceType)) {
                            //开关处于关闭状态时只提示，不跳转
                            if ("0".equals(devices.get(position).getDeviceStatus())) {
                                Toast.makeText(getActivity(), R.string.device_off, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                intent = new Intent(getContext(), SwitchActivity.class);
                            }
                        } else {
                            //其他类型的设备没有对应的界面，不跳转
                            return;
                        }
                        // These keys and values are the extras the chosen device activity
                        // receives.
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceName", deviceName);
                        bundle.putString("deviceMac", deviceMac);
                        bundle.putString("deviceCode", deviceCode);
                        bundle.putString("deviceType", deviceType);
                        bundle.putLong("deviceId", deviceId);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
            }
        });

        ibAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddDeviceActivity.class));
            }
        });

        ivUseHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UseHelpActivity.class);
                startActivity(intent);
            }


        });
        ivScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scanning requires a stored userId above 0. Unlike refresh, the auto-login flag
                // alone is not enough here. The scan result comes back through onActivityResult
                // under UPDATE_DEVICELIST_REQUEST_CODE.
                if (userId > 0) {
                    //跳转到扫码界面
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(intent, Constant.UPDATE_DEVICELIST_REQUEST_CODE);
                } else {
                    Toast.makeText(MyApplication.sInstance, R.string.please_login, Toast.LENGTH_SHORT).show();
                }

            }
        });

        pullToRefreshGridView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only positions up to getCount() - 2 are treated as devices, so the last cell is
                // excluded. Example: with a count of 4, positions 0 to 2 open the dialog and
                // position 3 does nothing. Both branches make the same call.
                if (position <= deviceListAdapter.getCount() - 2) {
                    if (position == 0) {
                        showDeleteDeviceDialog(devices.get(position).getDeviceCode());
                    } else {
                        showDeleteDeviceDialog(devices.get(position).getDeviceCode());

                    }
                }

                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // 显示最后更新的时间
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                // Labels are set and data is fetched only when the refresh comes from the header.
                // The label variable holds the current time, formatted as a short time string.
                if (refreshView.isShownHeader()) {
                    //设置刷新时显示的文字
                    pullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refreshing));
                    pullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_down_refresh));
                    pullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.release_start_refresh));
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getResources().getString(R.string.last_update_time) + label);
                    //判断用户是否登录，如果没有登录并且自动登录没有保存数据，则提示没有登录
                    if (isAutoLogin || userId > 0) {
                        new DeviceDao().getData(handler, userId);
                    } else {
                        // With no login there is no fetch and so no handler message, so the
                        // refresh header has to be closed here.
                        pullToRefreshGridView.onRefreshComplete();
                        Toast.makeText(MyApplication.sInstance, R.string.please_login, Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // The adapter is created on the first data delivery and attached to the grid. Later
        // deliveries hand the new list to the same adapter and notify it, rather than attaching a
        // new adapter.
        if (deviceListAdapter == null) {
            deviceListAdapter = new DeviceListAdapter(MyApplication.sInstance, devices);
            pullToRefreshGridView.setAdapter(deviceListAdapter);
        } else {
            deviceListAdapter.setDevices(devices);
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    private void setView() {
        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.ptrgv);
        ibAdd = (ImageButton) view.findViewById(R.id.ib_add);
        ivScan = (ImageView) view.findViewById(R.id.iv_scan);
        ivUseHelp = (ImageView) view.findViewById(R.id.iv_use_help);

    }

    @Override
    public void onResume() {
        Log.i("Tag","onResume的调用");
        //开始加载对话框
        loading = new LoadingProgress();
        loading.loadingDialog(getContext());
        sp = getActivity().getSharedPreferences("userId_config", Context.MODE_PRIVATE);
        userId = sp.getLong("userId", 0);
        userConfigSp = getActivity().getSharedPreferences("user_config", Context.MODE_PRIVATE);
        isAutoLogin = userConfigSp.getBoolean("AUTO_ISCHECK", false);
        if (isAutoLogin || userId > 0) {
            //获取设备数据
            new DeviceDao().getData(handler, userId);
        } else {
            // No fetch is started, so no handler message will close the dialog; it is closed
            // immediately instead.
            loading.dialogDismiss();
        }

        super.onResume();
    }

    @Override
    public void onDetach() {
        // Without auto-login, the stored user id is wiped here, so the next onResume reads userId
        // 0 until it is stored again. commit() writes synchronously before returning.
        if (!isAutoLogin) {
            sp.edit().clear().commit();
        }

        super.onDetach();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描返回的结果
        if (requestCode == Constant.UPDATE_DEVICELIST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            new DeviceDao().getData(handler, userId);
        }
    }

    /**
     * Builds an AlertDialog with a custom layout and no padding around it. The buttons are found
     * on the inflated view itself, so showing the dialog before wiring them does not affect the
     * lookup. Confirming sends an unbind request for deviceCode, and its result arrives at the
     * handler as UNBOUND_USER_DEVICE_SUCCESS.
     */
    protected void showDeleteDeviceDialog(final String deviceCode) {

        final AlertDialog deleteDeviceDialog = new AlertDialog.Builder(getActivity()).create();
        //给该dialog设置布局文件
        View view = View.inflate(getActivity(), R.layout.delete_device_dialog, null);
        deleteDeviceDialog.setView(view, 0, 0, 0, 0);
        deleteDeviceDialog.show();
        //自定义dialog布局中控件的初始化以及点击事件
        Button btnDeleteOk = (Button) view.findViewById(R.id.btn_delete_ok);
        Button btnDeleteCancel = (Button) view.findViewById(R.id.btn_delete_cancel);

        btnDeleteOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The user id is reread from preferences at click time instead of using the field,
                // so the request uses whatever is stored when the user confirms.
                SharedPreferences sp = getActivity().getSharedPreferences("userId_config", Context.MODE_PRIVATE);
                final long userId = sp.getLong("userId", 0);
                System.out.println("==============userId:===========" + userId);
                new UnboundDeviceDao().getUnboundDeviceResult(handler, userId, deviceCode);
                // The dialog closes as soon as the request is sent, without waiting for the
                // result. The success or failure toast comes later from the handler.
                deleteDeviceDialog.dismiss();

            }
        });

        btnDeleteCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭dialog
                deleteDeviceDialog.dismiss();
            }
        });

    }
}
