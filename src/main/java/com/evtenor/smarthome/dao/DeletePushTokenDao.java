/*
 * Removes a push token on the server by posting it to DELETE_TOKEN, then reports to the caller's
 * Handler from the asynchronous callback. The callback keeps its own Result holder and parses the
 * body with ResultParser. Each request ends in exactly one message.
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

//	注销账户
public class DeletePushTokenDao {

	/**
	 * Posts the push token. 312 marks a failed request, and 311 carries the parsed Result (null
	 * when the body is not JSON).
	 */
	public void getData(final Handler handler, String token) {

		HttpUtils utils = new HttpUtils();
		
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl + Constant.DELETE_TOKEN;
		Log.e("注销的URL", url);
		
		RequestParams requestParams = new RequestParams();
		
		// The token is added as a query-string parameter even though the request is a POST, so it
		// travels in the URL.
		requestParams.addQueryStringParameter("token", token);
		utils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
			
			// This field belongs to this one callback. It starts null for every request and cannot
			// carry a result over from an earlier call.
			private Result result;

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(Constant.MSG_DELETE_TOKEN_FAIL);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String json = responseInfo.result;

				try {
					result = ResultParser.getResult(json);
				} catch (JSONException e) {
					// finally then sends 311 with a null obj.
					e.printStackTrace();
				} finally {
					Message message = handler.obtainMessage();
					message.what = Constant.MSG_DELETE_TOKEN;
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		});
	}
}
