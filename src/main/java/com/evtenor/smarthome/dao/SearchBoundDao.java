/*
 * Asks the server by POST for the binding result of a device code and user ID, and delivers the
 * parsed Result to the caller's Handler. getData builds the URL from CommonUtils.getPerfixUrl and
 * SEARCH_BOUND_USER_DEVICE, adds deviceCode and userId as query parameters and sends the request
 * asynchronously with HttpUtils. A failure posts an empty NETWORK_EXCEPTION message. A success
 * parses the body and posts SEARCHE_BOUND_RESULT with the searchBoundResult field as obj.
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
 * 设备绑定结果的返回类
 */
public class SearchBoundDao {
	private Result searchBoundResult;

	/**
	 * 通过用户的ID和设备码访问服务器，拿到数据并解析成bean类，结果通过handler发送
	 */
	public Result getData(final Handler handler, String deviceCode,
			long loginuserId) {
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.SEARCH_BOUND_USER_DEVICE;
		RequestParams params = new RequestParams();
		// 为url添加参数，用户的id和设备码
		params.addQueryStringParameter("deviceCode", deviceCode);
		// The long ID is sent as decimal text, for example 42 becomes "42".
		params.addQueryStringParameter("userId", loginuserId + "");
		
		Log.e("请求接口：", url + "?deviceCode=" + deviceCode + "&userId="
				+ loginuserId);
		// 请求服务器查询绑定结果
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// 访问服务器失败就返回失败消息
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
					}

					// 访问成功就解析json数据并发送结果
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultJson = responseInfo.result;
						try {
							searchBoundResult = ResultParser
									.getResult(resultJson);
							Log.e("搜索绑定结果:", searchBoundResult.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							Message msg = handler.obtainMessage();
							msg.what = Constant.SEARCHE_BOUND_RESULT;
							msg.obj = searchBoundResult;
							handler.sendMessage(msg);  
						}
					}
				});

		// send does not wait for the reply, so this returns the field as it stands now, which is
		// set by an earlier success callback if any. This request's outcome arrives only through
		// the handler.
		return searchBoundResult;
	}
}
