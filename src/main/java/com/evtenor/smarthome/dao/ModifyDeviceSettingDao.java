/*
 * Sends a partial update of device settings to the update-settings endpoint by POST and reports
 * the reply to the caller's Handler. All arguments are strings, and each non-null one becomes a
 * query parameter of the same name, so a caller can change only the settings it passes. A failed
 * connection posts the service-exception code. Any reply that arrives posts the update-settings
 * message with the parsed Result.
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

public class ModifyDeviceSettingDao {
	private Result results;

	public void getResult(final Handler handler, String deviceId, String mute,
			String ring, String defenceStatus, String defenceTime,
			String defenceDay, String disarmStatus, String disarmTime,
			String disarmDay, String continueAlarm, String pushSound,
			String volume, String volume2) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.UPDATE_DEVICE_SETTING;
		RequestParams params = new RequestParams();
		// Each null check drops its key from the request entirely; for example, passing only
		// deviceId and volume sends just those two parameters. This includes deviceId, so a null
		// id sends a request without it.
		if (deviceId != null) {
			params.addQueryStringParameter("deviceId", deviceId);
		}

		if (mute != null) {
			params.addQueryStringParameter("mute", mute);
		}

		if (ring != null) {
			params.addQueryStringParameter("ring", ring);
		}

		if (defenceStatus != null) {
			params.addQueryStringParameter("defenceStatus", defenceStatus);
		}

		if (defenceTime != null) {
			params.addQueryStringParameter("defenceTime", defenceTime);
		}

		if (defenceDay != null) {
			params.addQueryStringParameter("defenceDay", defenceDay);
		}

		if (disarmStatus != null) {
			params.addQueryStringParameter("disarmStatus", disarmStatus);
		}

		if (disarmTime != null) {
			params.addQueryStringParameter("disarmTime", disarmTime);
		}

		if (disarmDay != null) {
			params.addQueryStringParameter("disarmDay", disarmDay);
		}

		if (continueAlarm != null) {
			params.addQueryStringParameter("continueAlarm", continueAlarm);
		}

		if (pushSound != null) {
			params.addQueryStringParameter("pushSound", pushSound);
		}

		if (volume != null) {
			params.addQueryStringParameter("volume", volume);
		}

		if (volume2 != null) {
			params.addQueryStringParameter("volume2", volume2);
		}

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
								Log.e("update数据", results.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Message msg = handler.obtainMessage();
							msg.what = Constant.UPDATE_DEVICE_SETTING_DATA;
							msg.obj = results;
							handler.sendMessage(msg);
						}
					}
				});
	}
}
