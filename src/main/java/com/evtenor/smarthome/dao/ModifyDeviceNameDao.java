package com.evtenor.smarthome.dao;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.ResultParser;

import org.json.JSONException;

/**
 * Renames a device on the server; replies 126 with the parsed Result, or 127 on connection failure,
 * a reply that isn't JSON or a null result.
 */
public class ModifyDeviceNameDao {
	/** 修改设备名的信息 */
	private Result modifyDeviceNameInfo;

	public void getData(final Handler handler , long deviceId, String deviceName) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.MODIFY_DEVICE_NAME;
		RequestParams params = new RequestParams();
		// The id is sent as its decimal string, e.g. 42 as "42".
		params.addQueryStringParameter("deviceId", ""+deviceId);
		params.addQueryStringParameter("deviceName", deviceName);
		utils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(Constant.MODIFY_DEVICE_NAME_FAIL);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String json = info.result;
						Log.d("修改设备名的info --", "" + json);
						// A null body is answered as a failure (127).
						if (json == null) {
							handler.sendEmptyMessage(Constant.MODIFY_DEVICE_NAME_FAIL);
							return;
						}
						// Only JSONException is caught here; it is printed and answered with 127,
						// while other exceptions leave onSuccess.
						try {
							modifyDeviceNameInfo = ResultParser.getResult(json);
							Log.i("修改设备名解析返回的数据----->",
									modifyDeviceNameInfo.toString());
							if (modifyDeviceNameInfo != null) {
								Message msg = handler.obtainMessage();
								msg.what = Constant.MODIFY_DEVICE_NAME_SUCCESS;
								msg.obj = modifyDeviceNameInfo;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(Constant.MODIFY_DEVICE_NAME_FAIL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(Constant.MODIFY_DEVICE_NAME_FAIL);
						}

					}
				});
	}
}
