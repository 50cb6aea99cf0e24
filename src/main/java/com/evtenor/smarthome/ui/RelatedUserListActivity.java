/*
 * Shows the users bound to one device in a pull-to-refresh list and lets an administrator unbind
 * ordinary users. The device id and code come from the launching intent. RelatedUserListDao loads
 * the list by id and UnboundDeviceDao unbinds by code, and both report back through handler, which
 * rebuilds the adapter, ends the refresh animation, and reloads the list after a successful
 * unbind. userList is the shared state: the handler replaces it, and the long-press listener reads
 * it to decide who may remove whom.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.RelatedUserListAdapter;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.RelatedUserListData;
import com.evtenor.smarthome.bean.UnboundDeviceResult;
import com.evtenor.smarthome.dao.RelatedUserListDao;
import com.evtenor.smarthome.dao.UnboundDeviceDao;
import com.evtenor.smarthome.utils.Constant;

import java.util.List;

public class RelatedUserListActivity extends BaseActivity {
    private PullToRefreshListView list;
    private RelatedUserListAdapter adapter;
    /**
     * The latest list from the server; null until the first success message arrives.
     */
    private List<RelatedUserListData> userList;
    private ImageView ivUserBack;
    /**
     * Recreated for each delete request; the handler dismisses this latest instance after a
     * successful unbind.
     */
    private AlertDialog deleteUserListDialog;
    /**
     * deviceId selects the list to load; deviceCode identifies the device when unbinding.
     */
    private long deviceId;
    private String deviceCode;
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.RELATED_USER_LIST_SUCCESS:
                    // A new adapter is built for each result instead of updating the old one;
                    // onRefreshComplete stops the spinner after both the first load and a pull.
                    userList = (List<RelatedUserListData>) msg.obj;
                    Log.e("info", "" + userList);
                    setAdapter();
                    list.onRefreshComplete();
                    break;

                case Constant.UNBOUND_USER_DEVICE_SUCCESS:
                    UnboundDeviceResult result = (UnboundDeviceResult) msg.obj;
                    // On success the list is fetched again so the removed user disappears; on
                    // failure the dialog stays open for another try.
                    if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
                        deleteUserListDialog.dismiss();
                        RelatedUserListDao dao = new RelatedUserListDao();
                        dao.getData(handler, deviceId);
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();

                    }
                    break;

                case Constant.RELATED_USER_LIST_FAIL:
                    Toast.makeText(MyApplication.sInstance, R.string.query_failed, Toast.LENGTH_SHORT).show();
                    // Ending the refresh here as well keeps the header from spinning after a
                    // failed query.
                    list.onRefreshComplete();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_user_list);
        immersiveStatusBarSetting();
        Intent intent = getIntent();
        // -1 when the extra is missing; the request is still sent with that id.
        deviceId = intent.getLongExtra("deviceId", -1L);
        deviceCode = intent.getStringExtra("deviceCode");
        // The load starts before initView, but its reply is handled as a message on the main
        // thread, which runs only after onCreate returns, so list is bound by then.
        RelatedUserListDao dao = new RelatedUserListDao();
        dao.getData(handler, deviceId);
        initView();
    }

    private void setAdapter() {
        adapter = new RelatedUserListAdapter(userList, RelatedUserListActivity.this);
        list.setAdapter(adapter);
    }

    private void initView() {
        ivUserBack = (ImageView) findViewById(R.id.iv_user_list_back);
        ivUserBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = (PullToRefreshListView) findViewById(R.id.lv_related_user);
        /**
         * 设置listview的长按监听事件
         */
        list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean flag = false;

                SharedPreferences sharedPreferences = RelatedUserListActivity.this.
                        getSharedPreferences("userId_config", Context.MODE_PRIVATE);
                // The current user's id from "userId_config", or 0 when it is absent.
                long userId = sharedPreferences.getLong("userId", 0);

                if (userList != null && userList.size() > 0) {
                    boolean is_admin = false;
                    // Scans the whole list: the current user counts as admin if their own entry
                    // has type 1.
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i).getUserId() == userId) {
                            if (userList.get(i).getType() == 1) {
                                is_admin = true;
                            }
                        }
                    }
                    if (is_admin) {
                        // position counts the list's header row, so entry n of userList sits at
                        // position n+1. Only type-0 users can be removed, so an admin cannot
                        // remove another admin or themself.
                        if (userList.get(position - 1).getType() == 0) {
                            final long userID = userList.get(position - 1).getUserId();
                            showDeleteUserListDialog(userID);
                            flag = true;
                        }
                    }

                }
                // Returns true, consuming the long press, only when a dialog was shown; otherwise
                // the event passes on.
                return flag;
            }
        });

        //定义获取数据时回调接口
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(RelatedUserListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                // Only a pull from the header reloads; the labels and the last-update time, an
                // abbreviated clock time, are set before the request.
                if (refreshView.isShownHeader()) {
                    list.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refreshing));
                    list.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_down_refresh));
                    list.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.release_start_refresh));
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.last_update_time) + label);
                    //重新获取数据
                    RelatedUserListDao dao = new RelatedUserListDao();
                    dao.getData(handler, deviceId);
                }
            }
        });
    }

    /**
     * Inflates the confirm layout into a new AlertDialog with no padding. OK sends the unbind
     * request and leaves the dialog open until the handler reports success, while Cancel just
     * closes it.
     */
    public void showDeleteUserListDialog(final long userId) {
        deleteUserListDialog = new AlertDialog.Builder(RelatedUserListActivity.this).create();
        View view = View.inflate(RelatedUserListActivity.this, R.layout.delete_user_item, null);
        deleteUserListDialog.setView(view, 0, 0, 0, 0);
        deleteUserListDialog.show();
        Button btnOk = (Button) view.findViewById(R.id.btn_delete_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_delete_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UnboundDeviceDao dao = new UnboundDeviceDao();
                dao.getUnboundDeviceResult(handler, userId, deviceCode);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteUserListDialog.dismiss();
            }
        });
    }
}
