/*
 * Lists one device's countdown timers and lets the user toggle, edit, add or delete them. All
 * devices' timers are stored together as one JSON array in shared preferences. setAdapter reloads
 * that array into totalTimingInfoBeans and copies the entries whose MAC matches deviceMac into
 * timingInfoBeans, which the adapter shows. Toggling sends the timer's exe or cancel command
 * through ResultDao; on a success reply, the handler flips the stored open flag, writes the full
 * array back and reloads. Deleting removes the timer from both lists and saves the result, and
 * first sends a cancel command if the timer was open. Reloading in onResume picks up changes made
 * in SwitchSetCountdwon.
 */
package com.evtenor.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.BaseRecyclerViewAdapter;
import com.evtenor.smarthome.adapter.SwitchCountdownAdapter;
import com.evtenor.smarthome.bean.CountdownInfoBean;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.JsonUtil;
import com.evtenor.smarthome.utils.LoadingProgress;
import com.evtenor.smarthome.utils.SharedPreferencesUtils;
import com.evtenor.smarthome.view.SlideRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 开关倒计时列表
 */
public class SwithCountdownListActivity extends BaseActivity {
    private ImageView btn_add, iv_add_device_back;
    private LoadingProgress loading;
    private SlideRecyclerView recyclerView;
    private SwipeRefreshLayout swiperereshlayout;
    /**
     * Holds only the entries for deviceMac. The same list object is cleared and refilled on each
     * reload, and the adapter is given this list.
     */
    private List<CountdownInfoBean> timingInfoBeans = new ArrayList<>();
    private Bundle bundle;
    private String deviceMac,sessionKey,deviceName;
    private SwitchCountdownAdapter mInventoryAdapter;
    /**
     * Set by a delete of an open timer so that the success reply to its cancel command is ignored;
     * a toggle clears it so that its own reply is handled.
     */
    private boolean flag = false;
    /**
     * Index into timingInfoBeans of the timer being toggled, so the handler can find its id.
     */
    private int selPosition;
    private SharedPreferences spVolume;
    /**
     * Open state of the toggled timer at the time of the tap; the handler stores the opposite of
     * it.
     */
    private boolean isOpen;
    private List<CountdownInfoBean> totalTimingInfoBeans = new ArrayList<>();//所有倒计时定时列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constant.MSG_SUCCESS_COMMAND) {
                // The loading dialog is dismissed for every command reply, including failures,
                // before the status is checked.
                loading.dialogDismiss();
                Result result = (Result) msg.obj;
                if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
                    // 删除时发出的取消请求的回复不需要处理
                    if (flag) {
                        flag = false;
                        return;
                    }
                    // The match is made by id because positions differ between lists: a timer at
                    // index 0 for this device may sit at index 3 in the full list. The loop stops
                    // at the first match.
                    for (int i = 0; i < totalTimingInfoBeans.size(); i++) {
                        if (totalTimingInfoBeans.get(i).getId()==timingInfoBeans.get(selPosition).getId()) {
                            // Example: a timer that was open (isOpen true) had its cancel command
                            // accepted, so it is stored as closed.
                            totalTimingInfoBeans.get(i).setOpen(!isOpen);
                            try {
                                String json = JsonUtil.converObject2JsonStr(totalTimingInfoBeans);
                                Log.e("jsonstr--->",json);
                                SharedPreferencesUtils.setParam(SwithCountdownListActivity.this, SharedPreferencesUtils.SWITCH_COUNTDOWN_INFO, json);
                                // Reloading from the freshly written preferences rebuilds both
                                // lists and refreshes the adapter.
                                setAdapter();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_switch_countdown_list);
        immersiveStatusBarSetting();
        getDeviceInfo();
        initWeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setAdapter turns the refresh spinner off in both of its branches.
        swiperereshlayout.setRefreshing(true);
        setAdapter();
    }

    private void setAdapter() {
        timingInfoBeans.clear();
        totalTimingInfoBeans.clear();
        // "[]" is the default when nothing is stored; that exact text skips parsing and leaves
        // both lists empty.
        String countdownJson = (String) SharedPreferencesUtils.getParam(SwithCountdownListActivity.this, SharedPreferencesUtils.SWITCH_COUNTDOWN_INFO, "[]");
        Log.e("deviceid--->",countdownJson);
        if (!countdownJson.equals("[]")) {
            // Parsing replaces the full list with a new object; only timingInfoBeans keeps its
            // identity across reloads.
            totalTimingInfoBeans = JsonUtil.jsonArrayStr2ListObject(countdownJson, CountdownInfoBean.class);
            for (int i = 0; i < totalTimingInfoBeans.size(); i++) {
                if (deviceMac.equals(totalTimingInfoBeans.get(i).getMac())) {
                   timingInfoBeans.add(totalTimingInfoBeans.get(i));
                }
            }
        }
        // With no timers for this device, the list is hidden and a hint toast is shown; the
        // adapter is left unchanged.
        if (timingInfoBeans.size() == 0) {
            swiperereshlayout.setRefreshing(false);
            Toast.makeText(SwithCountdownListActivity.this, R.string.set_djs, Toast.LENGTH_SHORT).show();
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter and its three listeners are created only on the first non-empty load;
            // later loads only pass the data again.
            if (mInventoryAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                mInventoryAdapter = new SwitchCountdownAdapter(this, timingInfoBeans);
                recyclerView.setAdapter(mInventoryAdapter);
                mInventoryAdapter.setOnDeleteClickListener(new SwitchCountdownAdapter.OnDeleteClickLister() {
                    @Override
                    public void onDeleteClick(View v, int position) {
                        // An open timer is first cancelled on the device; the loading dialog is
                        // not shown for that request.
                        if (timingInfoBeans.get(position).isOpen()) {//开启状态的做取消
                            flag=true;
                            ResultDao resultDao = new ResultDao();
                            resultDao.getResult(timingInfoBeans.get(position).getCancelExeNo(), deviceMac, sessionKey, handler);
                        }
                        // The removed bean is the same object that setAdapter copied from
                        // totalTimingInfoBeans, so removing it by object finds it in the full list
                        // too.
                        CountdownInfoBean removed = timingInfoBeans.remove(position);
                        totalTimingInfoBeans.remove(removed);
                        mInventoryAdapter.notifyDataSetChanged();
                        recyclerView.closeMenu();
                        try {
                            // The full list, which still holds other devices' timers, is saved so
                            // that only this one entry disappears from storage.
                            String jsonstr = JsonUtil.converObject2JsonStr(totalTimingInfoBeans);
                            SharedPreferencesUtils.setParam(SwithCountdownListActivity.this, SharedPreferencesUtils.SWITCH_COUNTDOWN_INFO, jsonstr);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                mInventoryAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter parent, View view, int position) {
                        Intent intent = new Intent(SwithCountdownListActivity.this, SwitchSetCountdwon.class);
                        // Editing passes the timer's own id and the bean; the add button instead
                        // passes -1 along with the device name and MAC.
                        intent.putExtra("id", timingInfoBeans.get(position).getId());
                        intent.putExtra("timingInfo", timingInfoBeans.get(position));
                        startActivity(intent);
                    }
                });
                mInventoryAdapter.setOnClickListener(new SwitchCountdownAdapter.OnClickLister() {
                    @Override
                    public void onClick(View v, int position) {
                        // 切换倒计时的开启状态
                        loading.loadingDialog(SwithCountdownListActivity.this).show();
                        flag=false;
                        selPosition = position;
                        // An open timer is sent its cancel command and a closed one its exe
                        // command; the handler then stores the opposite of isOpen.
                        if (timingInfoBeans.get(position).isOpen()) {
                            isOpen = true;
                            new ResultDao().getResult(timingInfoBeans.get(position).getCancelExeNo(), deviceMac,sessionKey, handler);
                        } else {
                            isOpen = false;
                            new ResultDao().getResult(timingInfoBeans.get(position).getExeNo(), deviceMac,sessionKey, handler);
                        }
                    }
                });
            }

            if (mInventoryAdapter != null) {
                mInventoryAdapter.setData(timingInfoBeans);
                mInventoryAdapter.notifyDataSetChanged();
                recyclerView.closeMenu();
            }
            swiperereshlayout.setRefreshing(false);
        }


    }

    private void initWeight() {
        loading = new LoadingProgress();
        recyclerView = (SlideRecyclerView) findViewById(R.id.recycleview);
        swiperereshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperereshlayout);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        iv_add_device_back = (ImageView) findViewById(R.id.iv_add_device_back);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SwithCountdownListActivity.this, SwitchSetCountdwon.class);
                intent.putExtra("id", -1);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("deviceMac", deviceMac);
                startActivity(intent);
            }
        });
        iv_add_device_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        swiperereshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swiperereshlayout.setRefreshing(true);
                setAdapter();

            }
        });
    }

    private void getDeviceInfo() {
        bundle = getIntent().getExtras();
        // deviceMac is needed by setAdapter's filter, so this has to run before the first reload
        // in onResume.
        deviceMac = bundle.getString("deviceMac");
        deviceName = bundle.getString("deviceName");
        spVolume = this.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        // The session key comes from the "user_config" preferences, and is null if none is stored.
        sessionKey = spVolume.getString("sessionKey", null);
    }
}
