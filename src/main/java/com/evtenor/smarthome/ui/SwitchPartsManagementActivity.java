/*
 * Shows the accessory parts of one switch device in a pull-to-refresh grid and lets the user sync,
 * add, rename and delete them. Every network call goes through a DAO and reports back to one
 * main-thread Handler, which toasts the outcome and often starts a follow-up request, so each
 * operation is a chain of messages rather than one method. Refreshing leads to setAdapter, which
 * rebuilds the grid from the latest list. Tapping a cell records that part in shared fields, which
 * the popup menu, rename dialog and delete command read later. The device id, MAC and session key
 * come from the launching intent and are used by every request.
 */
package com.evtenor.smarthome.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.DevicepartsGridAdapter;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.DeviceAccessory;
import com.evtenor.smarthome.bean.DeviceAccessoryRoot;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.AddDeviceAccessoriesDao;
import com.evtenor.smarthome.dao.BeforeSearchUpdateDevicepartsDao;
import com.evtenor.smarthome.dao.DeleteDevicepartDao;
import com.evtenor.smarthome.dao.RefreshDevicepartDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.dao.UpdateDevicepartNameDao;
import com.evtenor.smarthome.db.DBDevicepartsManage;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RadixParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 开关配件管理页面
 */
public class SwitchPartsManagementActivity extends BaseActivity {
	private ImageView ivBack, ivAddParts;
	private Button btnSynchro;
	private PullToRefreshGridView lvPart;
	private DevicepartsGridAdapter devicepartsListAdapter;
	
	private long deviceId;
	private String deviceMac, deviceName, deviceCode, deviceType , sessionKey;
	/**
	 * Replaced on each successful list or refresh reply and handed to a new adapter, so positions
	 * from grid clicks index this same list.
	 */
	private List<DeviceAccessory> deviceAccessories;
	/**
	 * devicepartId, code and partName describe the part last tapped in the grid and stay set until
	 * another cell is tapped.
	 */
	private int devicepartId;
	private String code;
	private String partName = "";

	/**
	 * 点击子设备弹窗
	 */
	private View contentView;
	private PopupWindow popupWindow;

	private AlertDialog modifyDeviceName;
	private View dialogView;
	private UpdateDevicepartNameDao updateDevicepartNameDao;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_parts_management);
		immersiveStatusBarSetting();
		initView();
		getDeviceInfo();
		setListener();
	}

	/**
	 * Calls deleteDeviceAccessory on DBDevicepartsManage each time, then builds a fresh adapter
	 * instead of updating the old one, so the grid always shows exactly the list passed in.
	 */
	private void setAdapter(List<DeviceAccessory> deviceAccessories) {
		DBDevicepartsManage devicepartsManage=new DBDevicepartsManage();
		devicepartsManage.deleteDeviceAccessory(SwitchPartsManagementActivity.this);
		devicepartsListAdapter = new DevicepartsGridAdapter(SwitchPartsManagementActivity.this, deviceAccessories);
		lvPart.setAdapter(devicepartsListAdapter);
	}

	/**
	 * Expects the launching intent to carry extras, since the bundle is read without a null check;
	 * a missing long extra gives deviceId 0.
	 */
	private void getDeviceInfo() {
		Bundle bd = getIntent().getExtras();
		deviceMac = bd.getString("deviceMac");
		deviceCode = bd.getString("deviceCode");
		deviceName = bd.getString("deviceName");
		deviceId = bd.getLong("deviceId");
		deviceType = bd.getString("deviceType");
		sessionKey = bd.getString("sessionKey");
	}

	private void setListener() {
		// 返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchPartsManagementActivity.this.finish();
			}
		});
		// 添加配件的按钮
		ivAddParts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				// The spinner stays up across the whole add chain, through the command and the
				// polling, until a successful list reply or a failed final poll closes it.
				new BeforeSearchUpdateDevicepartsDao().getData(handler,deviceId);
			}
		});
		// 同步配件的按钮
		btnSynchro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOrder(Constant.SYNCHRO_PARTS_COMMAND);
				// Stays unclickable until a refresh reply or a failed sync result makes it
				// clickable again, so repeated taps cannot queue overlapping sync commands.
				btnSynchro.setClickable(false);
			}
		});
		lvPart.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(SwitchPartsManagementActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				if (refreshView.isShownHeader()) {
					lvPart.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refreshing));
					lvPart.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_down_refresh));
					lvPart.getLoadingLayoutProxy()
							.setReleaseLabel(getResources().getString(R.string.release_start_refresh));
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(getResources().getString(R.string.last_update_time) + label);
					new RefreshDevicepartDao().getRefreshDevicepartData(deviceId,handler);
				}

			}
		});
		// item子设备监听事件
		lvPart.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
				Log.e("position","==>>"+position+"==>>"+id);
				// Marks only the tapped cell as selected. It stores that part's id, name and code,
				// which the rename and delete actions read later. The grid holds only the cells on
				// screen, child i showing the part at the first visible position plus i.
				GridView gridView = (GridView) itemView.getParent();
				for (int i = 0; i < gridView.getChildCount(); i++) {
					RelativeLayout v = (RelativeLayout) gridView.getChildAt(i);
					ImageView ivBound = (ImageView) v.getChildAt(0);
					if (gridView.getFirstVisiblePosition() + i == position) {
						ivBound.setImageResource(R.drawable.xuanzhongyaokong);
						// position comes from the adapter built on deviceAccessories, so it
						// indexes the same list the grid shows.
						devicepartId = deviceAccessories.get(position).getId();
						partName=deviceAccessories.get(position).getName();
						System.out.println("-----配件的devicepartId-----"+devicepartId);
						code = deviceAccessories.get(position).getCode();
						// The popup is rebuilt on every tap, so its title shows the partName just
						// stored instead of an earlier part.
						showPopWindow();
					} else {
						ivBound.setImageResource(R.drawable.meixuanzhongyaokongqi);
					}
				}
			}
		});
	}

	private void initView() {
		lvPart = (PullToRefreshGridView) findViewById(R.id.lv_parts);
		ivBack = (ImageView) findViewById(R.id.iv_device_back);
		ivAddParts = (ImageView) findViewById(R.id.iv_add);
		btnSynchro = (Button) findViewById(R.id.btn_synchro);
		lvPart.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT)); // 修改背景
	}
	/**
	 * Runs on the main thread, so DAO replies and the polling thread's calls all reach the UI
	 * through it; each case casts msg.obj to the type its sender posts.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constant.NETWORK_EXCEPTION:
					Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();
					lvPart.onRefreshComplete();
					break;

				case Constant.SERVICE_EXCEPTION:
					Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();
					lvPart.onRefreshComplete();
					break;
				case Constant.MSG_SYNCHRO_PARTS: // 同步配件结果
					// A successful sync waits 500 ms on a background thread, then reloads the
					// list; the sync button is made clickable again in the refresh case.
					Result result = (Result) msg.obj;
					if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
						Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(500);
									new RefreshDevicepartDao().getRefreshDevicepartData(deviceId,handler);
								} catch (Exception e) {

								}
							}
						}.start();

					} else {
						Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
						btnSynchro.setClickable(true);
						lvPart.onRefreshComplete();
					}

					break;

				case Constant.MSG_ADD_DEVICEPARTS:
					DeviceAccessoryRoot deviceAccessoryRootData = (DeviceAccessoryRoot) msg.obj;
					System.out.println("解析完"+deviceAccessoryRootData.toString());
					if (deviceAccessoryRootData.getCode() == Constant.RETURN_SUCCESS) {
						// Closes the spinner opened by the add button; the list is applied only
						// when the reply actually carries one.
						closeProgressDialog();
						deviceAccessories = deviceAccessoryRootData.getData().getInfo();
						if (deviceAccessories != null) {
							setAdapter(deviceAccessories);
						}
					}
					break;

				// Rebuilds the grid from the refreshed list. The sync button is re-enabled and the
				// pull-down refresh ended whatever the code, so a failed refresh locks neither.
				case Constant.MSG_REFRESH_DEVICEPART: // 更新配件（判断状态）
					DeviceAccessoryRoot deviceAccessoryRootData1 = (DeviceAccessoryRoot) msg.obj;
					if (deviceAccessoryRootData1.getCode() == Constant.RETURN_SUCCESS) {
						Log.e("oncreat里面调查询配件更新的接口----------","oncreat里面调查询配件更新的接口");
						deviceAccessories = deviceAccessoryRootData1.getData().getInfo();
						setAdapter(deviceAccessories);
					}
					lvPart.onRefreshComplete();
					btnSynchro.setClickable(true);
					break;

				 case Constant.MSG_UPDATE_DEVICEPART_NAME: // 配件名修改结果
					 result = (Result) msg.obj;
					 if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
						 Log.i("defenceName", "配件名修改成功");
						 // A successful rename reloads the list so the new name appears; a failure
						 // only shows a toast.
						 new RefreshDevicepartDao().getRefreshDevicepartData(deviceId,handler);
						 break;
					 } else {
						 Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					 }
					 break;
				 // 服务器设备配件更新成功
				 case Constant.MSG_BEFORE_SEARCH_UPDATE_DEVICEPARTS:
					 result = (Result) msg.obj;
					 if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
						 Log.e("服务器设备配件更新成功----------","服务器设备配件更新成功");
						 // Sends the add command to the device only after the server accepted the
						 // pre-add update, so the two steps happen in that order.
						 sendOrder(Constant.ADD_SWITCH_PARTS_COMMAND);
					 }
					 break;

				 // 添加配件成功
				 case Constant.MSG_ADD_SWITCH_DEVICEPARTS_COMMAND:
					 result = (Result) msg.obj;
					 if(result.getStatusCode()==Constant.RETURN_SUCCESS){
						 Toast.makeText(MyApplication.sInstance, R.string.learn_device_success, Toast.LENGTH_SHORT).show();
						 // 轮询服务器查询配件添加结果，所以另起线程
						 new Thread() {
							 @Override
							 public void run() {
								 try {
									 AddDeviceAccessoriesDao addDeviceAccessoriesDao = new AddDeviceAccessoriesDao();
									 DeviceAccessoryRoot deviceAccessoryRoot = null;
									 for (int time = 0; time < 15; time++) {
										 Thread.sleep(1000 * 2);
										 Log.e("addDeviceAccessoriesDao-------调用查询设备接口----------","deviceAccessoryRoot:"+deviceAccessoryRoot+"deviceId："+deviceId);
										 // getData is given the handler as well, and the result is
										 // read back from the same DAO object right after, so each
										 // pass checks the reply of its own call.
										 addDeviceAccessoriesDao.getData(handler, deviceId);
										 deviceAccessoryRoot = addDeviceAccessoriesDao.getDeviceAccessoryInfo();
										 if (deviceAccessoryRoot != null && deviceAccessoryRoot.getCode() == Constant.RETURN_SUCCESS) {
											 break;
										 }
									 }
									 
									 // A failure toast appears only when the last reply exists and
									 // is not a success. Because the toast and dialog touch views,
									 // they run through runOnUiThread.
									 if (deviceAccessoryRoot != null && deviceAccessoryRoot.getCode() != Constant.RETURN_SUCCESS) {
										 runOnUiThread(new Runnable() {
											 public void run() {
												 closeProgressDialog();
												 Toast.makeText(MyApplication.sInstance, R.string.add_fail,
														 Toast.LENGTH_SHORT).show();
											 }
										 });
									 }
								 } catch (InterruptedException e) {
									 e.printStackTrace();
								 }
							 }
						 }.start();
					 }
					 
					 break;

				 case Constant.MSG_DELETE_DEVICEPART:  // 服务器删除配件结果
					 result = (Result) msg.obj;
					 if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
						 Toast.makeText(MyApplication.sInstance, R.string.delect_sucss, Toast.LENGTH_SHORT).show();
						 // Reloads the list after the server removes the part, so the deleted cell
						 // disappears from the grid.
						 new RefreshDevicepartDao().getRefreshDevicepartData(deviceId,handler);
					 } else {
						 Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					 }
					 break;

				 case Constant.MSG_SUCCESS_COMMAND:  // 删除指令发送结果
					 result = (Result) msg.obj;
					 if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
						 // Once the device accepts the delete command, the server record for the
						 // part tapped last is removed; DeleteDevicepartDao reports back as
						 // MSG_DELETE_DEVICEPART.
						 new DeleteDevicepartDao().getDeleteDevicepartResult(handler,devicepartId);
					 } else {
						 Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					 }
					 break;
			}
		}
	};

	/**
	 * Builds a new popup for the tapped part each time. Rename and delete both dismiss it before
	 * opening their own dialogs.
	 */
	private void initPopupWindow() {
		contentView = LayoutInflater.from(this).inflate(R.layout.item_more, null, false);
		TextView mTvChangeName = (TextView) contentView.findViewById(R.id.tv_change_name);
		TextView mTvName = (TextView) contentView.findViewById(R.id.tv_name);
		TextView mTvDel = (TextView) contentView.findViewById(R.id.tv_del);
		TextView mTvCancel = (TextView) contentView.findViewById(R.id.cancel);
		mTvName.setText(partName);  //显示配件是什么设备
		mTvChangeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				modifyDeviceNameDialog();
			}
		});
		mTvDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showDeleteDevicepartDialog(code);
			}
		});
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Covers the whole screen and ignores outside touches, so it closes only through one of
		// its three options.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.MyDialog);
	}

	private void showPopWindow() {
		initPopupWindow();
		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_switch_parts_management, null);
		// A newly inflated copy of the page layout is passed as the anchor, and the popup is
		// placed at the bottom.
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Creates a new dialog on each call, and initDialogs wires its buttons to that dialogView
	 * before it is shown.
	 */
	public void modifyDeviceNameDialog() {
		modifyDeviceName = new AlertDialog.Builder(SwitchPartsManagementActivity.this).create();
		dialogView = View.inflate(SwitchPartsManagementActivity.this, R.layout.modify_parts_name, null);
		initDialogs();
		modifyDeviceName.setView(dialogView, 0, 0, 0, 0);
		modifyDeviceName.setCanceledOnTouchOutside(false);
		modifyDeviceName.show();
	}

	private void initDialogs() {
		TextView btnOK = (TextView) dialogView.findViewById(R.id.tv_ok);
		TextView btnCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		final EditText etNewDeviceName = (EditText) dialogView.findViewById(R.id.et_new_device_name);
		// 确定按钮点击
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This local deviceName hides the field of the same name; the text typed here is
				// sent as the part's new name.
				String deviceName = etNewDeviceName.getText().toString();

				// 匹配含特殊字符的名称
				String regEx = ".*[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？].*";
				// The character class is wrapped in .*, so matches() is true whenever the name
				// contains any listed symbol. For example, "Lamp#1" is rejected while "Lamp 1"
				// passes, because a space is not in the class.
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(deviceName);
				// An empty name is checked first and keeps the dialog open; a rejected name also
				// clears the field so the user can type again.
				if (TextUtils.isEmpty(deviceName)) {
					Toast.makeText(SwitchPartsManagementActivity.this, R.string.pls_edit_name, Toast.LENGTH_SHORT)
							.show();
				} else if (m.matches()) {
					Toast.makeText(SwitchPartsManagementActivity.this,
							R.string.input_format_from_Chinese_or_Englis_or_digital_components, Toast.LENGTH_SHORT)
							.show();
					etNewDeviceName.setText("");
				} else {
					updateDevicepartNameDao = new UpdateDevicepartNameDao();
					// The dialog closes right after the request is sent; the result arrives later
					// as MSG_UPDATE_DEVICEPART_NAME.
					updateDevicepartNameDao.getUpdateDevicepartNameData(devicepartId, deviceName,0L, handler);
					modifyDeviceName.dismiss();

				}

			}
		});
		// 取消按钮点击
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				modifyDeviceName.dismiss();
			}
		});

	}

	protected void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(R.string.add_deviceparts_type);
		mProgressDialog.setMessage(getResources().getString(R.string.please_wait_for_configure));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgress(30);
		// Can be cancelled with the back key but not by touching outside, so the user can leave an
		// add that never finishes.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	/**
	 * Dismisses the dialog created by showProgressDialog, so that method must have run first or
	 * the field is null.
	 */
	protected void closeProgressDialog() {
		mProgressDialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.REQUSTCODE_DEVICEPART) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra falls back to -1, so the list reloads only when the returning
				// screen reports 1 for the name or the defence area.
				int alertNameStatusCode = data.getIntExtra("alertNameStatusCode", -1);
				int alertDefenceAreaStatusCode = data.getIntExtra("alertDefenceAreaStatusCode", -1);
				if (alertNameStatusCode == 1 || alertDefenceAreaStatusCode == 1) {
					new RefreshDevicepartDao().getRefreshDevicepartData(deviceId,handler);
				}
			}
		}
	}
	/**
	 * Shows the confirmation dialog first; only its OK button builds and sends the delete command
	 * for devicepartCode.
	 */
	protected void showDeleteDevicepartDialog(final String devicepartCode) {
		final AlertDialog dialog = new AlertDialog.Builder(SwitchPartsManagementActivity.this).create();
		View notifyDialog = View.inflate(SwitchPartsManagementActivity.this, R.layout.delete_device_dialog, null);
		dialog.setView(notifyDialog, 0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView tvDelMsg = (TextView) notifyDialog.findViewById(R.id.tv_delete);
		tvDelMsg.setText(getResources().getString(R.string.del_control));
		Button btnOk = (Button) notifyDialog.findViewById(R.id.btn_delete_ok);
		Button btnCancel = (Button) notifyDialog.findViewById(R.id.btn_delete_cancel);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除指令
				String deleteCheckCode = getDeleteDevicepartCheckCode(devicepartCode);
				Log.e("删除----》", deleteCheckCode);
				// The command is a fixed hex prefix, then the part code, then the two-digit check
				// code, then a fixed ending. It is sent to the device by MAC with the session key
				// like other orders.
				String deleteOrder = "6cb0030000000000000000" + devicepartCode + deleteCheckCode + "88";
				Log.e("删除----》", deleteOrder);

				new ResultDao().getResult(deleteOrder,deviceMac,sessionKey,handler);
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * The check code is the sum of the fixed prefix bytes, the first three bytes of the part code,
	 * and 1, keeping only the last two characters. devicepartCode must have at least six hex
	 * characters or substring or parseLong throws.
	 */
	protected String getDeleteDevicepartCheckCode(String devicepartCode) {
		String checkStr = "";
		long l1 = Long.parseLong("6c", 16);
		long l2 = Long.parseLong("b0", 16);
		long l3 = Long.parseLong("03", 16);
		long l4 = Long.parseLong("00", 16);

		long l5 = Long.parseLong("00", 16);
		long l6 = Long.parseLong("00", 16);
		long l7 = Long.parseLong("00", 16);
		long l8 = Long.parseLong("00", 16);

		long l9 = Long.parseLong(devicepartCode.substring(0, 2), 16);
		long l10 = Long.parseLong(devicepartCode.substring(2, 4), 16);
		long l11 = Long.parseLong(devicepartCode.substring(4, 6), 16);
		long l12 = 1;
		// Example: for part code "0A0B0C", 108+176+3 plus 10+11+12 plus 1 gives 321, which is
		// 0x141.
		long sum = l1 + l2 + l3 + l4 + l5 + l6 + l7 + l8 + l9 + l10 + l11 + l12;
		checkStr = RadixParser.toHex(sum, 4);
		// Keeps the low byte of the sum, so for 321 (0x141) written in hex the check code is "41".
		checkStr = checkStr.substring(checkStr.length() - 2, checkStr.length());
		System.out.println("===========devicepartCode=========" + devicepartCode);
		System.out.println("===========deleteDevicepartCheckCode=========" + checkStr);
		return checkStr;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list each time the page returns to the front, including the first time it
		// opens.
		new RefreshDevicepartDao().getRefreshDevicepartData(deviceId,handler);
	}

	/**
	 * Sync and add both send their device commands through here, using the MAC and session key
	 * from the intent; the result is posted to the handler.
	 */
	public void sendOrder(String order) {
		new ResultDao().getResult(order,deviceMac,sessionKey,handler);
	}
}
