/*
 * Posts a time-check command with a MAC address, but no session key, to the same command endpoint
 * that ResultDao uses. The outcome is reported to the caller's Handler. getResults adds data and
 * mac as query parameters and sends asynchronously through HttpUtils. A failure posts
 * SERVICE_EXCEPTION. A success parses the body into the results field and then posts
 * CHECK_TIME_SUCCESS_COMMAND with results as obj, whatever command was sent.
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

/**
 * 获取添加设备之后上传当前的时间到服务器
 */
public class TimeCheckDao {

	/**
	 * Set only in the success callback and sent as the message object. A null body or a failed
	 * parse leaves its earlier value in place.
	 */
	private Result results;

	public void getResults(String data, String macAddr ,final Handler handler) {
		Log.e("TimeCheckDao-----设置结果", "校验时间----------------");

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
							// A null body skips parsing, but a message is still sent.
							if (resultJson != null) {
								// 解析
								results = ResultParser.getResult(resultJson);
								Log.i("设置结果", results.toString());
							}
						} catch (Exception e) {
							// Exceptions are only printed, so the finally block still reports to
							// the handler.
							e.printStackTrace();
						} finally {
							Message msg = handler.obtainMessage();
							// This code is fixed, unlike ResultDao, which picks it from the
							// command.
							msg.what = Constant.CHECK_TIME_SUCCESS_COMMAND;
							msg.obj = results;
							handler.sendMessage(msg);
						}
					}
				});

	}
}
