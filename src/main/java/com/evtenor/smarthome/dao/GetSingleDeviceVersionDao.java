/*
 * Queries the server for one device's version data by POST with the device id and reports the
 * outcome to the caller's Handler. A connection failure, a null body and a null parse result all
 * post the same query-fail code. Only a non-null parsed result posts the success code, with that
 * result attached.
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
import com.evtenor.smarthome.bean.SingleDeviceCheckData;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.SingleDeviceDataParser;

public class GetSingleDeviceVersionDao {

	public void getSingleDeviceVersion(final Handler handler,String deviceId) {
		HttpUtils utils = new HttpUtils();

		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.QUERY_SINGLE_DEVICE;

		Log.e("获取WiFi版本的URL", url);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceId", deviceId);

		// 发送请求并获取信息
		utils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// This field lives in the anonymous callback, so each request gets its own
					// field and replies to separate calls can't overwrite one another.
					private SingleDeviceCheckData result;

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(Constant.SINGLE_DEVICE_QUERY_FAIL);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String json = info.result;
						System.out.println("json" + json);
						// A null body is answered as a failure (333).
						if (json == null) {
							handler.sendEmptyMessage(Constant.SINGLE_DEVICE_QUERY_FAIL);
							return;
						}
						// A parse exception is swallowed and no message is sent.
						try {
							result = SingleDeviceDataParser.getData(json);
							// The message is obtained before the null check so that both branches
							// reuse it; the fail branch sends it with no obj.
							Message msg = handler.obtainMessage();

							if (result != null) {
								msg.what = Constant.SINGLE_DEVICE_QUERY_SUCCESS;
								msg.obj = result;
								handler.sendMessage(msg);
							} else {
								msg.what = Constant.SINGLE_DEVICE_QUERY_FAIL;
								handler.sendMessage(msg);
							}

						} catch (Exception e) {

						}
					}
				});

	}
}
