/*
 * Asks the server by POST to unbind a device code from a user and delivers the parsed
 * UnboundDeviceResult to the caller's Handler. getUnboundDeviceResult builds the URL from
 * CommonUtils.getPerfixUrl and UNBOUND_USER_DEVICE, adds userId and deviceCode and sends
 * asynchronously with HttpUtils. The failure callback is empty, so a failed request posts no
 * message at all. A success posts UNBOUND_USER_DEVICE_SUCCESS with the unboundDeviceResult field
 * as obj, even when parsing fails.
 */
package com.evtenor.smarthome.dao;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evtenor.smarthome.bean.UnboundDeviceResult;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.UnBoundDeviceResultParser;

public class UnboundDeviceDao {
	/**
	 * Written only in the success callback, so a null body or a parse error leaves the earlier
	 * value, or null on a fresh instance.
	 */
	private UnboundDeviceResult unboundDeviceResult;

	/**
	 * 通过用户的ID和设备码访问服务器解绑设备，解析结果并通过handler发送
	 */
	public UnboundDeviceResult getUnboundDeviceResult(final Handler handler,
			long loginUserId, String deviceDetailCode) {
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.UNBOUND_USER_DEVICE;
		RequestParams params = new RequestParams();
		// 为url添加参数，用户的id和设备码
		params.addQueryStringParameter("userId", loginUserId + "");
		params.addQueryStringParameter("deviceCode", deviceDetailCode);

		// 请求服务器解绑设备
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// 访问服务器失败不做处理
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					// 访问成功就解析json数据并发送结果
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String resultJson = responseInfo.result;
							// A null body skips parsing, and the finally block still sends the
							// field as it stands.
							if (resultJson != null) {
								unboundDeviceResult = UnBoundDeviceResultParser
										.getUnboundDeviceResult(resultJson);

							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// This runs after any caught exception too, so every success callback
							// sends exactly one message.
							Message msg = handler.obtainMessage();
							msg.what = Constant.UNBOUND_USER_DEVICE_SUCCESS;
							msg.obj = unboundDeviceResult;
							handler.sendMessage(msg);
						}

					}
				});
		// The request has not finished when this runs, so the value comes from an earlier
		// callback, if any. The handler message carries this request's result.
		return unboundDeviceResult;

	}
}
