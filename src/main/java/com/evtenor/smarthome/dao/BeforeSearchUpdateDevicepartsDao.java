/*
 * Posts a device id to the DEVICE_ACCESSORIES_UPDATE_BEFORE_SEARCH endpoint and passes the reply,
 * parsed by ResultParser, to the caller's Handler. The request runs asynchronously, so the Handler
 * is the only way the result reaches the caller. The callback owns the one message sent on each
 * outcome.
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
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.ResultParser;

import org.json.JSONException;

//获得更新配件名称的信息的数据访问对象

public class BeforeSearchUpdateDevicepartsDao {
	
	/**
	 * This field stays on the instance and is never cleared. If parsing throws, the message
	 * carries the Result from an earlier response on this object, or null if none came before.
	 */
	private Result result;

	/**
	 * Posts deviceId. A failed request sends 101, and every response is answered with message
	 * 1007.
	 */
	public void getData(final Handler handler,long deviceId) {
		
		HttpUtils utils = new HttpUtils();
		
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl+Constant.DEVICE_ACCESSORIES_UPDATE_BEFORE_SEARCH;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceId", ""+deviceId);

		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
			}
			
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// The finally block posts the message whether or not parsing throws, so the
				// handler must accept a null obj.
				try {
					result = ResultParser.getResult(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					Message message = handler.obtainMessage();
					message.what=Constant.MSG_BEFORE_SEARCH_UPDATE_DEVICEPARTS;
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		});
	}
}
