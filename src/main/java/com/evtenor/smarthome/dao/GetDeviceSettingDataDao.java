/*
 * Asks the server for one device's stored settings by POST, with the device id as a query
 * parameter, and passes the parsed result to the caller's Handler. The call is asynchronous. A
 * connection failure posts the network-exception code, and every reply that arrives posts the
 * settings-data message, whatever happened while parsing.
 */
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
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.DeviceSettingDataParser;

public class GetDeviceSettingDataDao {
	private QueryDeviceSettingResult result;

	public void getResult(final Handler handler,long deviceId) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.GET_DEVICE_SETTING_DATA;
		RequestParams params = new RequestParams();
		// The long id is sent as its decimal text, so 42 goes out as deviceId=42.
		params.addQueryStringParameter("deviceId", ""+deviceId);

		utils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("获取服务器设备设置的结果失败标识", msg);
						handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							String json = info.result;
							if (json != null) {
								result = DeviceSettingDataParser
										.getResult(json);
								Log.e("get server device setting data 数据返回",
										result.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Message msg = handler.obtainMessage();
							msg.what = Constant.GET_SERVER_DEVICE_SETTING_DATA;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}
				});
	}
}
