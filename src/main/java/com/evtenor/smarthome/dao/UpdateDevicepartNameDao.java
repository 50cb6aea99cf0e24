/*
 * Sends a sub-device's id, an optional new name and a defence area by POST to the ALERT_DEVICEPART
 * endpoint, and delivers the parsed Result to the caller's Handler. getUpdateDevicepartNameData
 * adds the name only when updateName is non-null. The callback uses the same test to choose the
 * reply code: MSG_UPDATE_DEVICEPART_NAME when a name was sent, and MSG_UPDATE_DEVICEPART_AREA
 * otherwise. A failure is ignored and sends no message, while a success always sends one.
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.ResultParser;

import org.json.JSONException;

/**
 * 更新设备元件名称 和 防区
 */
public class UpdateDevicepartNameDao {

	public void getUpdateDevicepartNameData(int subDeviceId, final String updateName,
			long defenceArea, final Handler handler) {
		HttpUtils httpUnils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.ALERT_DEVICEPART;
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("id", subDeviceId+"");
		// A null updateName omits the name parameter and marks the request as an area-only update
		// when the reply code is chosen.
		if (updateName != null) {
			params.addQueryStringParameter("name", updateName);
		}
		// The defence area is sent every time, even when only the name changes.
		params.addQueryStringParameter("defenceArea",defenceArea+"");
		System.out.println("fanqu----------"+defenceArea);

		httpUnils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// This belongs to this one request's callback, so a null body or a failed parse
					// sends status 0 (shown as a failure) rather than an older result.
					private Result result = new Result();
					// A failed request is dropped silently, and the handler is not told.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultJson = responseInfo.result;
						// Concatenating with "" logs the text "null" for a missing body instead of
						// passing null to Log.i.
						Log.i("修改设备配件名称json", resultJson + "");
						try {
							if (resultJson != null) {
								result = ResultParser.getResult(resultJson);
							}
						} catch (JSONException e) {
							// A parse failure leaves result unchanged, and the finally block still
							// sends it.
							e.printStackTrace();
						} finally {
							Message msg = handler.obtainMessage();
							// The same null test used when building the parameters decides which
							// update the reply refers to.
							if (updateName != null) {
								msg.what = Constant.MSG_UPDATE_DEVICEPART_NAME;
							} else {
								msg.what = Constant.MSG_UPDATE_DEVICEPART_AREA;
							}
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}
				});

	}
}
