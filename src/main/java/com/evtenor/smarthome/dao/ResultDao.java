/*
 * Sends a command string, a MAC address and a session key by POST to the server's command
 * endpoint, and reports the outcome to the caller's Handler. getResult builds the URL from
 * CommonUtils.getSocketPerfixUrl and Constant.COMMAND_URL and adds the three values as query
 * parameters. It then hands the request to xUtils HttpUtils, which calls back later. A failed
 * request posts an empty SERVICE_EXCEPTION message. A successful one parses the body into the
 * results field and posts a message whose what code is picked by matching the sent command against
 * Constant values, with the Result as obj.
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

public class ResultDao {
	/**
	 * Written only by the success callback and sent as the message object. A null body or a failed
	 * parse leaves whatever it held before, which is null on a fresh instance.
	 */
	private Result results;

	/**
	 * data is final because the callback matches it to choose the reply code. It must be non-null,
	 * since the callback calls data.equals on it.
	 */
	public void getResult(final String data, String macAddr,
			String sessionKey, final Handler handler) {
		HttpUtils httpUtils = new HttpUtils();
		// 拼接url访问服务器的一个host
		String url = CommonUtils.getSocketPerfixUrl(Constant.SERVER_IP)
				+ Constant.COMMAND_URL;
		Log.e("设备设防状态------", url);
		RequestParams params = new RequestParams();
		// 传递并拼接数据
		params.addQueryStringParameter("data", data);
		// mac地址
		params.addQueryStringParameter("mac", macAddr);
		// 会话key
		params.addQueryStringParameter("sessionKey", sessionKey);
		// send returns at once and the callbacks run later, so the caller learns the outcome only
		// through the handler.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// 请求失败的回调函数
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("服务器繁忙", msg);
						// 访问服务器失败，发送服务器繁忙消息
						handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION);
					}

					// 成功访问
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 设置结果的返回值
						try {
							String resultJson = responseInfo.result;
							// A null body skips parsing, and the message still goes out carrying
							// the current field value.
							if (resultJson != null) {
								// 解析
								results = ResultParser.getResult(resultJson);
								Log.i("设置结果", results.toString());
							}
						} catch (Exception e) {
							// Any exception, a parse failure included, is only printed, and the
							// finally block below still runs.
							e.printStackTrace();
						} finally {
							// This runs whether or not parsing succeeded, so every success
							// callback sends exactly one message.
							Message msg = handler.obtainMessage();

							// 按发送的指令决定消息类型
							if (data.equals(Constant.DEFENCE_COMMAND)) {
								msg.what = Constant.MSG_DEFENCE_COMMAND;
							} else if (data.equals(Constant.NODEFENCE_COMMAND)) {
								msg.what = Constant.MSG_NODEFENCE_COMMAND;
							} else if (data.equals(Constant.HOMEDEFENCE_COMMAND)) {
								msg.what = Constant.MSG_HOMEDEFENCE_COMMAND;
							} else if (data.equals(Constant.ADD_DEVICEPARTS_COMMAND)) {
								msg.what = Constant.MSG_ADD_DEVICEPARTS_COMMAND;
							} else if (data.equals(Constant.ADD_SWITCH_PARTS_COMMAND)) {
								msg.what = Constant.MSG_ADD_SWITCH_DEVICEPARTS_COMMAND;
							} else if (data.equals(Constant.SYNCHRO_PARTS_COMMAND)) {
								msg.what = Constant.MSG_SYNCHRO_PARTS;
							} else if (data.equals(Constant.MCU_VERSION)) {
								msg.what = Constant.MCU_VERSION_RESULT;
							} else if (data.equals(Constant.QUERY_DEVICE_STATUS)) {
								msg.what = Constant.DEVICE_STATUS;
							} else if (data.equals(Constant.SOKET_QUERY)) {
								msg.what = Constant.SOKET_STATUS;
							} else if (data.equals(Constant.SOKET_OPEN)) {
								msg.what = Constant.MSG_SOKET_OPEN;
							} else if (data.equals(Constant.SOKET_CLOSE)) {
								msg.what = Constant.MSG_SOKET_CLOSE;
							} else if (data.equals(Constant.SOKET_NIGHT_LIGHT_OPEN)) {
								msg.what = Constant.MSG_SOKET_NIGHT_LIGHT_OPEN;
							} else if (data.equals(Constant.SOKET_NIGHT_LIGHT_CLOSE)) {
								msg.what = Constant.MSG_SOKET_NIGHT_LIGHT_CLOSE;
							} else if (data.equals(Constant.SOKET_KEY_PRESS)) {
								msg.what = Constant.PRESS_KEY_SOCKET;
							} else if (data.equals(Constant.NIGHT_LIGHT_KEY_PRESS)) {
								msg.what = Constant.PRESS_KEY_NIGHT_LIGHT;
							} else if (data.equals(Constant.SOKET_AND_NIGHT_LIGHT_KEY_PRESS)) {
								msg.what = Constant.PRESS_KEY_SOCKET_AND_NIGHT_LIGHT;
							} else if (data.equals(Constant.QUERY_WIFI_SWITCH_ONEWAY_OPEN)) {
								msg.what = Constant.MSG_SWITCH_OPEN;
							} else if (data.equals(Constant.QUERY_WIFI_SWITCH_ONEWAY_CLOSE)) {
								msg.what = Constant.MSG_SWITCH_CLOSE;
							} else if (data.equals(Constant.QUERY_WIFI_SWITCH_STATUS)) {
								msg.what = Constant.MSG_QUERY_SWITCH_STATUS;
							} else {
								msg.what = Constant.MSG_SUCCESS_COMMAND;
							}
							msg.obj = results;
							handler.sendMessage(msg);

						}
					}
				});

	}
}
