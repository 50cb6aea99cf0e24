/*
 * Uploads a full set of device settings to the server's update-settings endpoint by POST and
 * reports the reply to the caller's Handler. Every argument becomes a query parameter of the same
 * name, and the numeric ones are sent as decimal text. A failed connection posts the
 * service-exception code, while any reply that arrives posts the insert-data message with the
 * parsed Result.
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
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.ResultParser;

public class InsertDataArriveServerDao {
	/**
	 * Keeps the Result parsed from the latest reply; the insert-data message carries this value.
	 */
	private Result results;

	public void getResult(final Handler handler,long deviceId,
			int mute, String ring, String defenceStatus, String defenceTime,
			String defenceDay, String disarmStatus, String disarmTime,
			String disarmDay, int continueAlarm, String pushSound,
			String volume, String volume2) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.UPDATE_DEVICE_SETTING;
		RequestParams params = new RequestParams();
		// All thirteen parameters are added without any null check, unlike ModifyDeviceSettingDao,
		// which skips null arguments.
		params.addQueryStringParameter("deviceId", ""+deviceId);
		params.addQueryStringParameter("mute", ""+mute);
		params.addQueryStringParameter("ring", ring);
		params.addQueryStringParameter("defenceStatus", defenceStatus);
		params.addQueryStringParameter("defenceTime", defenceTime);
		params.addQueryStringParameter("defenceDay", defenceDay);
		params.addQueryStringParameter("disarmStatus", disarmStatus);
		params.addQueryStringParameter("disarmTime", disarmTime);
		params.addQueryStringParameter("disarmDay", disarmDay);
		params.addQueryStringParameter("continueAlarm", ""+continueAlarm);
		params.addQueryStringParameter("pushSound", pushSound);
		params.addQueryStringParameter("volume", volume);
		params.addQueryStringParameter("volume2", volume2);

		utils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("服务器繁忙", msg);
						handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							String json = info.result;
							if (json != null) {
								results = ResultParser.getResult(json);
								Log.e("重置设备之后上传数据到服务器的数据返回的result",
										results.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Message msg = handler.obtainMessage();
							msg.what = Constant.INSERT_DATA_ARRIVE_SERVER;
							msg.obj = results;
							handler.sendMessage(msg);
						}
					}
				});
	}
}
