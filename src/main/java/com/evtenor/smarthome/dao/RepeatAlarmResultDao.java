/*
 * Posts a command string and a MAC address to the command endpoint built from getSocketPerfixUrl,
 * then reports the server's Result to the caller's Handler. The callback parses the reply with
 * ResultParser and always sends REPEAT_ALARM_OR_CANCEL once a response arrives, or
 * SERVICE_EXCEPTION if the request fails.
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

//重置报警服务器连接

public class RepeatAlarmResultDao {
	/**
	 * Kept on the instance, so a reply that fails to parse reports the previous call's Result, or
	 * null on first use.
	 */
	private Result results;
	
	public void getResult(String data , String mac,final Handler handler){
		HttpUtils httpUtils = new HttpUtils();
		String url=CommonUtils.getSocketPerfixUrl(Constant.SERVER_IP)
				+Constant.COMMAND_URL;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("data",data);
		params.addQueryStringParameter("mac",mac);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("服务器繁忙", msg);
				handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					// Returning inside the try still runs finally, so a null body also sends
					// REPEAT_ALARM_OR_CANCEL with the old or null results.
					if(result==null){
						return;
					}
					results = ResultParser.getResult(result);
					Log.i("发送重置指令时返回的结果", results.toString());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message message = handler.obtainMessage();
					message.what = Constant.REPEAT_ALARM_OR_CANCEL;
					message.obj = results;
					handler.sendMessage(message);
				}
			}
		});
	}
}
