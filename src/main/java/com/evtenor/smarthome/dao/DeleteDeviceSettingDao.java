/*
 * Deletes a device's settings on the server by posting its id to DELETE_DEVICE_SETTING. A failed
 * request sends SERVICE_EXCEPTION. Every completed response sends RESET_DEVICE_SETTING with the
 * instance's Result field, which ResultParser fills when the body is non-null.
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

//	删除某个设备的数据访问对象

public class DeleteDeviceSettingDao {
	
	/**
	 * This field is never reset between calls. A null body or a parse error therefore sends the
	 * previous Result from this object, or null.
	 */
	private Result results;

	public void getResult(final Handler handler , long deviceId) {
		HttpUtils utils = new HttpUtils();
		
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl+Constant.DELETE_DEVICE_SETTING;
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceId", ""+deviceId);//设备ID
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("服务器繁忙", msg);
				handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String json = responseInfo.result;
					if(json!=null){
						results = ResultParser.getResult(json);
						// If the parser returns null, this toString throws NullPointerException.
						// Catching Exception rather than JSONException keeps that exception from
						// escaping, and the message still goes out with null.
						Log.e("调用删除设备设置接口返回的结果", results.toString());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					Message message = handler.obtainMessage();
					message.what=Constant.RESET_DEVICE_SETTING;
					message.obj =results;
					handler.sendMessage(message);
				}
				
				
			}
		});
	}
	

}
