/*
 * Uploads a push token with its user ID and type to the server by POST and only logs what happens.
 * Nothing is returned or passed back to the caller. sendJpushTokenDao builds the URL from
 * CommonUtils.getPerfixUrl and SEND_JPUSH_TOKEN, adds three query parameters and sends
 * asynchronously through HttpUtils. On success the body is parsed with ResultParser, and its
 * status code is compared with Constant.RETURN_SUCCESS to choose the log line. On failure the
 * error message is logged.
 */
package com.evtenor.smarthome.dao;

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
 * 发送推送的token到服务器保存
 *
 */
public class SendJpushTokenDao {
	public void sendJpushTokenDao(long userId,String token,int type){
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP) + Constant.SEND_JPUSH_TOKEN;
		Log.e("url-----token", url);
		RequestParams params = new RequestParams();
		// 为url添加参数
		params.addQueryStringParameter("userId", userId+"");
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", type+"");
		Log.e("params--->", userId+"  "+token+"  "+type);
		// 请求服务器
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// 访问服务器失败就打印日志
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("服务器繁忙，发送token失败", msg);
					}

					// 访问成功就解析json数据并打印结果
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultJson = responseInfo.result;
						try {
							Result result = ResultParser.getResult(resultJson);
							// Any status code other than RETURN_SUCCESS is logged as a failure.
							if(result.getStatusCode() == Constant.RETURN_SUCCESS){
								Log.i("发送token成功", result.getStatusCode()+"");
							}else{
								Log.i("发送token失败", result.getStatusCode()+"");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				});
	}
}
