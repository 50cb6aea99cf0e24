/*
 * Sends a POST with a device id and a continuous-alarm mode to the alert endpoint, then reports
 * back through the caller's Handler. A transport failure sends SERVICE_EXCEPTION. Any HTTP success
 * sends SINGLE_CONTINUOUS_ALARM carrying whatever Result the field holds.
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

public class UpdateSingleContinousAlarmStatusDao {
	/**
	 * Kept on the instance, so a null body or a parse failure leaves the Result from an earlier
	 * call on this object in place.
	 */
	private Result results;

	public void getResult(final Handler handler,int deviceId,String mode) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP) + Constant.ALERT_DEVICEPART;
		RequestParams params = new RequestParams();

		// The int id travels as text, e.g. 42 becomes "42".
		params.addQueryStringParameter("id", deviceId+"");
		params.addQueryStringParameter("continueAlarm",mode);
		
		// The callback runs later, and getResult returns before any message is sent.
		utils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("服务器繁忙", msg);
				handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try{
					String result = info.result;
					if(result!=null){
						results = ResultParser.getResult(result);
						Log.e("update持续报警单个开关",results.toString());
					}
				} catch (Exception e) {
						e.printStackTrace();
				}finally{
					// the handler is notified in every case, with the last parsed result
					Message msg = handler.obtainMessage();
					msg.what = Constant.SINGLE_CONTINUOUS_ALARM;
					msg.obj = results;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
}
