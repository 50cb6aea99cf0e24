/*
 * Lists the timing entries stored for one device and lets the user switch each on or off through
 * the server, delete it, open it for editing, or add a new one. Entries for every device are
 * stored together as one JSON array in a shared preference. setAdapter parses that array into
 * totalTimingInfoBeans, keeps the entries whose mac matches deviceMac in timingInfoBeans, and
 * binds that list to the RecyclerView. Toggle and delete send a command through ResultDao with
 * handler, which acts on MSG_SUCCESS_COMMAND messages carrying a Result; flag tells the handler
 * whether a reply belongs to a delete or a toggle. getDeviceInfo must run before setAdapter, since
 * filtering and commands need deviceMac and sessionKey.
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
import com.evtenor.smarthome.adapter.InventoryAdapter;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.bean.TimingInfoBean;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.JsonUtil;
import com.evtenor.smarthome.utils.LoadingProgress;
import com.evtenor.smarthome.utils.SharedPreferencesUtils;
import com.evtenor.smarthome.view.SlideRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SwithTimingListActivity extends BaseActivity {

    private ImageView iv_add_device_back;                                               //返回
    private ImageView btn_add;                                                          //添加定时服务
    private LoadingProgress loading;                                                    //加载
    private SlideRecyclerView recyclerView;                                             //列表
    private SwipeRefreshLayout swiperereshlayout;                                       //下拉刷新
    /**
     * Rows shown for this device, refilled by setAdapter from totalTimingInfoBeans, so its
     * elements are the same objects held there; the adapter keeps this same list instance.
     */
    private List<TimingInfoBean> timingInfoBeans = new ArrayList<>();                   //定时插座数据
    /**
     * Every device's entries as last parsed from the preference; each setAdapter call replaces it
     * with a new list, and it is written back whole after any change.
     */
    private List<TimingInfoBean> totalTimingInfoBeans = new ArrayList<>();              //定时插座数据
    private InventoryAdapter mInventoryAdapter;                                         //适配器
    private Bundle bundle;                                                              //传递数据的bundle
    private String deviceName, deviceMac;                                               //名称、一体化码
    private SharedPreferences spVolume;                                                 //xml文件
    private String sessionKey;                                                          //秘钥
    /**
     * Set true just before a delete sends its cancel command, so the next successful reply only
     * clears it instead of toggling; a toggle click resets it to false.
     */
    private boolean flag =false;                                                          //控制开关
    /**
     * Index into timingInfoBeans of the toggled row, read again when the reply arrives; isOpen
     * holds that row's state at click time.
     */
    private int selPosition;                                                            //点击位置
    private boolean isOpen;                                                             //点击开关状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_switch_timing_list);
        immersiveStatusBarSetting();
        getDeviceInfo();
        initWeight();
    }

    @Override
    protected void onResume() {
        // Reloads from the preference each time the screen returns to the foreground, so entries
        // stored while another screen was on top show up.
        super.onResume();
        //开启刷新
        swiperereshlayout.setRefreshing(true);
        setAdapter();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every MSG_SUCCESS_COMMAND message, but stored
            // data changes only when the Result status is RETURN_SUCCESS.
            if (msg.what == Constant.MSG_SUCCESS_COMMAND) {
                loading.dialogDismiss();
                Result result = (Result) msg.obj;
                if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
                    if (flag) {
                        flag = false;
                    } else {
                        // Finds the toggled entry in the full list by id, sets it to the opposite
                        // of its state at click time, saves the whole array and reloads; e.g. an
                        // entry that was open when tapped is stored closed. The loop stops at the
                        // first id match.
                        for (int i = 0; i < totalTimingInfoBeans.size(); i++) {
                            if (totalTimingInfoBeans.get(i).getId() == timingInfoBeans.get(selPosition).getId()) {
                                totalTimingInfoBeans.get(i).setOpen(!isOpen);
                                try {
                                    String jsonstr = JsonUtil.converObject2JsonStr(totalTimingInfoBeans);
                                    Log.e("jsonstr--->", jsonstr);
                                    SharedPreferencesUtils.setParam(SwithTimingListActivity.this, SharedPreferencesUtils.SWITCH_TIMING_INFO, jsonstr);
                                    setAdapter();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Rebuilds both lists from the stored JSON, which defaults to "[]" when nothing is stored;
     * e.g. a stored array of three entries, two with this deviceMac, yields two rows.
     */
    private void setAdapter() {
        timingInfoBeans.clear();
        totalTimingInfoBeans.clear();
        String timingJson = (String) SharedPreferencesUtils.getParam(SwithTimingListActivity.this, SharedPreferencesUtils.SWITCH_TIMING_INFO, "[]");
        Log.e("deviceid--->", timingJson);
        // An empty array skips parsing, so totalTimingInfoBeans stays the list that was just
        // cleared.
        if (!timingJson.equals("[]")) {
            totalTimingInfoBeans = JsonUtil.jsonArrayStr2ListObject(timingJson, TimingInfoBean.class);
            for (int i = 0; i < totalTimingInfoBeans.size(); i++) {
                if (deviceMac.equals(totalTimingInfoBeans.get(i).getMac())) {
                    timingInfoBeans.add(totalTimingInfoBeans.get(i));
                }
            }
        }
        // With no rows, an adapter that already exists is emptied and a hint toast is shown; the
        // adapter itself is created only once rows exist.
        if (timingInfoBeans.size() == 0) {
            swiperereshlayout.setRefreshing(false);
            if (mInventoryAdapter != null) {
                mInventoryAdapter.setData(timingInfoBeans);
                mInventoryAdapter.notifyDataSetChanged();
            }
            Toast.makeText(SwithTimingListActivity.this, R.string.set_ds, Toast.LENGTH_SHORT).show();
        } else {
            // Created once and then reused, so the listeners below are registered a single time;
            // later calls only push new data.
            if (mInventoryAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(SwithTimingListActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                mInventoryAdapter = new InventoryAdapter(SwithTimingListActivity.this, timingInfoBeans);
                recyclerView.setAdapter(mInventoryAdapter);
                mInventoryAdapter.setOnDeleteClickListener(new InventoryAdapter.OnDeleteClickLister() {
                    @Override
                    public void onDeleteClick(View view, int position) {
                        // An open entry is first cancelled on the device by sending its cancel
                        // command; flag makes the handler only clear itself on that reply.
                        if (timingInfoBeans.get(position).isOpen()) {
                            flag=true;
                            ResultDao resultDao = new ResultDao();
                            resultDao.getResult(timingInfoBeans.get(position).getCancelExeNo(), deviceMac, sessionKey, handler);
                        }
                        // The row is removed and the preference rewritten right away, without
                        // waiting for the cancel command's reply.
                        TimingInfoBean removed = timingInfoBeans.remove(position);
                        //同时从全部设备的定时数据中删除，保留其它设备的定时
                        totalTimingInfoBeans.remove(removed);
                        mInventoryAdapter.notifyDataSetChanged();
                        recyclerView.closeMenu();
                        try {
                            String jsonStr = JsonUtil.converObject2JsonStr(totalTimingInfoBeans);
                            SharedPreferencesUtils.setParam(SwithTimingListActivity.this, SharedPreferencesUtils.SWITCH_TIMING_INFO, jsonStr);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                mInventoryAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                        // Opens the editor with the entry's id and the bean itself.
                        Intent intent = new Intent(SwithTimingListActivity.this, SwitchSetTime.class);
                        intent.putExtra("id", (timingInfoBeans.get(position).getId()));
                        intent.putExtra("timingInfo", timingInfoBeans.get(position));
                        startActivity(intent);
                    }
                });
                mInventoryAdapter.setOnClickListener(new InventoryAdapter.OnClickLister() {
                    @Override
                    public void onClick(View view, int position) {
                        // Shows a loading dialog that the handler dismisses when a
                        // MSG_SUCCESS_COMMAND reply arrives.
                        loading.loadingDialog(SwithTimingListActivity.this).show();
                        flag=false;
                        selPosition = position;
                        // An open entry is sent its cancel command and a closed one its exe
                        // command; the stored state flips only when the handler sees a successful
                        // reply.
                        if (timingInfoBeans.get(position).isOpen()) {
                            isOpen = true;
                            ResultDao resultDao = new ResultDao();
                            resultDao.getResult(timingInfoBeans.get(position).getCancelExeNo(), deviceMac, sessionKey, handler);
                        } else {
                            isOpen = false;
                            ResultDao resultDao = new ResultDao();
                            resultDao.getResult(timingInfoBeans.get(position).getExeNo(), deviceMac, sessionKey, handler);
                        }
                    }
                });
            }
            // Runs for both a new and an existing adapter, and closes the list's slide menu.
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
            public void onClick(View v) {
                // Starts the editor for a new entry: it passes id -1 where item clicks pass a bean
                // id, adds the device name and mac, and sends no timingInfo extra.
                Intent intent = new Intent(SwithTimingListActivity.this, SwitchSetTime.class);
                intent.putExtra("id", -1);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("deviceMac", deviceMac);
                startActivity(intent);
            }
        });

        //返回按钮
        iv_add_device_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //下拉刷新监听
        swiperereshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh runs the same reload as onResume.
                swiperereshlayout.setRefreshing(true);
                setAdapter();
            }
        });
    }


    /**
     * 设备信息
     */
    private void getDeviceInfo() {
        // Reads the device from the launching intent's extras and the session key from the
        // user_config preference, which is null if none was saved.
        bundle = getIntent().getExtras();
        deviceMac = bundle.getString("deviceMac");
        deviceName = bundle.getString("deviceName");
        spVolume = getSharedPreferences("user_config", Context.MODE_PRIVATE);
        sessionKey = spVolume.getString("sessionKey", null);
    }
}
