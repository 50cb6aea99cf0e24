/*
 * Shows a user's alarm records for today, this week or this month in a pull-to-refresh list, and
 * lets the user pick records and delete them. Each load goes through refreshAlarmRecord or the tab
 * listener to AlarmRecordDao, and each delete goes to DeleteAlarmRecordDao; both report back
 * through the shared handler by message code. Selection mode lives in visFlag, which the adapter
 * reads through init, and longClick records that a long press started it. userId must be read in
 * onResume before any request is useful.
 */
package com.evtenor.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.AlarmRecordListAdapter;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.Page;
import com.evtenor.smarthome.bean.RecordData;
import com.evtenor.smarthome.bean.RecordInfo;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.callbackinterface.IMainActivityCallback;
import com.evtenor.smarthome.dao.AlarmRecordDao;
import com.evtenor.smarthome.dao.DeleteAlarmRecordDao;
import com.evtenor.smarthome.ui.MainActivity;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends Fragment implements IMainActivityCallback {
	private View view;
	private RadioGroup rgRecord;
	private AlarmRecordListAdapter adapter;
	private PullToRefreshListView pullList;

	/** 今日单选按钮 */
	private static final int TODAY_STATUS = 2;
	/** 本周单选按钮 */
	private static final int WEEK_STATUS = 3;
	/** 本月单选按钮 */
	private static final int MONTH_STATUS = 4;

	private SharedPreferences mPref;
	/**
	 * Stays 0 until a tab is checked, so refreshAlarmRecord falls back to "d" (today) for that
	 * case.
	 */
	private int radioButtonCurrentStatus;
	private long userId;
	/**
	 * Holds the page index and the total from the last response; refreshAlarmRecord overwrites the
	 * index before every request, and getSize supplies the count sent.
	 */
	private Page<RecordInfo> page = new Page<RecordInfo>(20, 0);
	private List<RecordInfo> rData;
	public static RecordFragment instance;
	/**
	 * Selection mode flag: while true the adapter is told to show check boxes and item clicks pick
	 * records.
	 */
	private boolean visFlag = false;

	private Button btnCencelDeleteAlarm;
	private Button btnDeleteAlarm;
	/**
	 * Ids of the picked records; Integer objects so a single id can be removed by value.
	 */
	private ArrayList<Integer> alarmIds = new ArrayList<Integer>();
	/**
	 * Boxes checked while picking, kept so cancelling or a failed load can uncheck them.
	 */
	private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the fragment, where touching views is allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.SEND_RECORD: {
				// A new adapter replaces the old one, so the list shows only the page just loaded
				// rather than appending to it; setAdapter also applies the current visFlag.
				RecordData recordData = (RecordData) msg.obj;
				rData = recordData.getInfo();
				setAdapter(rData);
				page.setTotal(recordData.getTotal());// 设置总记录数
				pullList.onRefreshComplete();
				pullList.setMode(PullToRefreshBase.Mode.BOTH);
				// 改变头部图标
				MainActivity.instance.changeIcon();
			}
				break;
			case Constant.NETWORK_FAILURE: { // 网络异常
				// A failure during selection mode leaves that mode. The boxes are unchecked, the
				// chosen ids are dropped and pulling is enabled again. reloadPullView flips visFlag,
				// so it is set first to end the mode whatever a tab switch left it at.
				if (longClick) {
					visFlag = true;
					alarmIds.clear();
					if (checkBoxs != null && checkBoxs.size() > 0) {
						for (int i = 0; i < checkBoxs.size(); i++) {
							checkBoxs.get(i).setChecked(false);
						}
					}
					reloadPullView();
					pullList.setMode(PullToRefreshBase.Mode.BOTH);
					longClick = false;
					btnCencelDeleteAlarm.setVisibility(View.GONE);
					btnDeleteAlarm.setVisibility(View.GONE);
				}
				pullList.onRefreshComplete();
				Log.e("NETWORK_FAILURE", "网络异常---NETWORK_FAILURE------");
			}
				break;
			// Makes both buttons clickable again and turns pulling back on, so the user can retry.
			case Constant.SERVICE_EXCEPTION:// 服务器异常
				Toast.makeText(MyApplication.sInstance, R.string.server_exception, Toast.LENGTH_SHORT).show();
				btnCencelDeleteAlarm.setClickable(true);
				btnDeleteAlarm.setClickable(true);
				pullList.setMode(PullToRefreshBase.Mode.BOTH);
				Log.e("SERVICE_EXCEPTION", "---SERVICE_EXCEPTION------");
				break;
			case Constant.MSG_DELETER_ALARM_RECORD: {
				Result backResult = (Result) msg.obj;
				// On success, flips visFlag (selection mode is on while deleting) so the adapter
				// drops its boxes, then reloads the first page of the current tab.
				if (backResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					visFlag = !visFlag;
					adapter.init(visFlag);
					refreshAlarmRecord(0);
					// 清空原先存放数据的集合中的数据
					alarmIds.clear();
					Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
					pullList.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
				}
				// Hides the buttons and clears longClick whatever the outcome.
				btnCencelDeleteAlarm.setVisibility(View.GONE);
				btnDeleteAlarm.setVisibility(View.GONE);
				longClick = false;
			}
				break;
			case Constant.BACK_RESULT_NETWORK_FAILUE: {
				Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();
				Log.d("BACK_RESULT_NETWORK_FAILUE", "---网络BACK_RESULT_NETWORK_FAILUE------");
			}
				break;
			}
		}
	};
	/**
	 * Set by a long press and cleared when selection mode ends; cancelDeleteAlarm and a failed
	 * load only undo the mode when it is true.
	 */
	private boolean longClick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.record_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setListener();
		instance = this;
	}

	private void setAdapter(List<RecordInfo> result) {
		adapter = new AlarmRecordListAdapter(MyApplication.sInstance, result);
		adapter.init(visFlag);
		pullList.setAdapter(adapter);
	}

	private void initViews() {
		rgRecord = (RadioGroup) view.findViewById(R.id.radiogroup_mode);
		pullList = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_list);
		// 设置刷新模式
		pullList.setMode(PullToRefreshBase.Mode.BOTH);

		btnCencelDeleteAlarm = (Button) view.findViewById(R.id.btn_cancel_delete_alarm);
		btnDeleteAlarm = (Button) view.findViewById(R.id.btn_delete_alarm);
	}

	/**
	 * 监听事件
	 */
	public void setListener() {

		rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays empty for any checked id other than the three tabs, and
				// radioButtonCurrentStatus then keeps its old value.
				String type = "";
				switch (checkedId) {
				case R.id.record_text_today:
					Log.i("info", "今天的记录");
					radioButtonCurrentStatus = TODAY_STATUS;
					type = "d";
					break;
				case R.id.record_text_week:
					type = "w";
					radioButtonCurrentStatus = WEEK_STATUS;
					Log.i("info", "本周的记录");
					break;
				case R.id.record_text_month:
					type = "m";
					radioButtonCurrentStatus = MONTH_STATUS;
					Log.i("info", "本月的记录");
					break;
				}
				if (alarmIds != null && alarmIds.size() > 0) {
					alarmIds.clear();
				}

				// 防止在切换按钮时，还是删除模式
				if (visFlag) {
					visFlag = !visFlag;
				}

				page.setPage(0);// 每次切换都从第一页数据开始加载
				AlarmRecordDao dao = new AlarmRecordDao();
				dao.getData(handler, userId, type, page.getSize(), page.getPage());
			}
		});
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				if (refreshView.isShownHeader()) {
					pullList.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refreshing));
					pullList.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_down_refresh));
					pullList.getLoadingLayoutProxy()
							.setReleaseLabel(getResources().getString(R.string.release_start_refresh));
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(getResources().getString(R.string.last_update_time) + label);
					// Pull-down asks for the page before the current one (the first page reloads
					// itself) and pull-up for the one after; from page 2 these are 1 and 3.
					refreshAlarmRecord(Math.max(page.getPage() - 1, 0));
				}

				if (refreshView.isShownFooter()) {
					pullList.getLoadingLayoutProxy()
							.setRefreshingLabel(getResources().getString(R.string.being_loaded));
					pullList.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_up_load_more));
					pullList.getLoadingLayoutProxy()
							.setReleaseLabel(getResources().getString(R.string.release_start_loading));
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(getResources().getString(R.string.last_loading_time) + label);
					// Past the stored total there is no next page: the shown rows stay.
					if ((page.getPage() + 1) * page.getSize() < page.getTotal()) {
						refreshAlarmRecord(page.getPage() + 1);
					} else {
						pullList.onRefreshComplete();
					}

				}
			}
		});

		pullList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longClick = true;
				btnCencelDeleteAlarm.setVisibility(View.VISIBLE);
				btnDeleteAlarm.setVisibility(View.VISIBLE);
				Log.i("alarmId", "长按position" + position);
				// Already picking: no further toggle, so a second long press cannot switch the
				// mode back off.
				if (visFlag) {
					return false;
				}
				reloadPullView();
				// Pulling is off while picking, so a refresh cannot replace the rows being chosen.
				pullList.setMode(PullToRefreshBase.Mode.DISABLED);
				return true;
			}
		});

		pullList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (visFlag) {
					AlarmRecordListAdapter.ViewHolder viewHolder = (AlarmRecordListAdapter.ViewHolder) view.getTag();
					viewHolder.cbCheck.toggle();
					if (viewHolder.cbCheck.isChecked()) {
						Log.i("alarmId", "单击position:" + position);
						// List positions run one ahead of rData indexes, so position 1 is
						// rData[0].
						int alarmId = rData.get(position - 1).getAlarmId();
						alarmIds.add(alarmId);
						Log.i("alarmId", alarmIds.toString());
						checkBoxs.add(viewHolder.cbCheck);
					} else {
						int alarmId = rData.get(position - 1).getAlarmId();
						// The cast makes this remove(Object), taking out the id itself rather than
						// the element at that index.
						alarmIds.remove((Integer) alarmId);
						Log.i("alarmId", alarmIds.toString());
					}
				}
			}
		});

		btnCencelDeleteAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDeleteAlarm();
			}
		});

		btnDeleteAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing picked, no request is sent and the user is told to choose.
				if (alarmIds != null && alarmIds.size() > 0) {
					String result = CommonUtils.collToStr(alarmIds);
					Log.i("alarmId", result);
					DeleteAlarmRecordDao dao = new DeleteAlarmRecordDao();
					dao.getData(handler, result);
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.please_choose_the_delete_item, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Leaves selection mode and hides both buttons; when no long press started the mode, only a
	 * toast is shown.
	 */
	protected void cancelDeleteAlarm() {
		if (longClick) {
			// Set first, as on a failed load: reloadPullView below flips it and so ends the mode.
			visFlag = true;
			alarmIds.clear();
			if (checkBoxs != null && checkBoxs.size() > 0) {
				for (int i = 0; i < checkBoxs.size(); i++) {
					checkBoxs.get(i).setChecked(false);
				}
			}
			reloadPullView();
			pullList.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			Toast.makeText(MyApplication.sInstance, "取消", Toast.LENGTH_SHORT).show();
		}
		longClick = false;
		btnCencelDeleteAlarm.setVisibility(View.GONE);
		btnDeleteAlarm.setVisibility(View.GONE);
	}

	/**
	 * 重新加载
	 */
	protected void reloadPullView() {
		visFlag = !visFlag;
		adapter.init(visFlag);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		// userId defaults to 0 when the preference is absent, and the check below then skips
		// loading.
		mPref = getActivity().getSharedPreferences("userId_config", getActivity().MODE_PRIVATE);
		userId = mPref.getLong("userId", 0);
		Log.e("iinfo----------------", "用户id" + userId);
		if (userId > 0) {// 用户ID有效时才加载
			// Each resume requests the checked tab's records at the current page index.
			refreshAlarmRecord(page.getPage());
		}
	}

	/**
	 * Leaves selection mode, hides the delete buttons and reloads the first page; the adapter
	 * rebuilt from the response reads the cleared flag.
	 */
	@Override
	public void updateAlarmRecord() {
		if (visFlag) {
			visFlag = !visFlag;
		}
		btnCencelDeleteAlarm.setVisibility(View.GONE);
		btnDeleteAlarm.setVisibility(View.GONE);
		refreshAlarmRecord(0);
	}

	/**
	 * Requests one page for the checked tab and records pageIndex in page first, so the pull
	 * handlers can later step from it; results arrive as SEND_RECORD or a failure code on the
	 * handler.
	 */
	public void refreshAlarmRecord(int pageIndex) {
		String type = "d";
		switch (radioButtonCurrentStatus) {
		case TODAY_STATUS:
			type = "d";
			break;
		case WEEK_STATUS:
			type = "w";
			break;
		case MONTH_STATUS:
			type = "m";
			break;

		}
		page.setPage(pageIndex);// 设置需要加载的页数
		AlarmRecordDao dao = new AlarmRecordDao();
		dao.getData(handler, userId, type, page.getSize(), page.getPage());
	}
}
