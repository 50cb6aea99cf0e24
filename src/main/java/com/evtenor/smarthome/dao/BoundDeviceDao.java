/*
 * Binds a device to a user by posting the device code and user id to the BOUND_USER_DEVICE
 * endpoint, then reports through the caller's Handler. A failed request sends
 * BOUND_USER_DEVICE_FAIL. Any completed response sends BOUND_USER_DEVICE_SUCCESS with whatever
 * BoundDeviceResult the field holds at that point.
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
import com.evtenor.smarthome.bean.BoundDeviceResult;
import com.evtenor.smarthome.utils.BoundDeviceResultParser;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;

import org.json.JSONException;

/**
 * 
 * 绑定设备数据访问对象
 */

public class BoundDeviceDao {
	
	/**
	 * This field lives on the instance across calls and is never reset. A message can therefore
	 * carry the result of an earlier bind when the current body is null or fails to parse.
	 */
	private BoundDeviceResult boundDeviceResult;

	public void getData(final Handler handler,String deviceCode,long userId) {
		
		HttpUtils utils = new HttpUtils();
		
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl+Constant.BOUND_USER_DEVICE;
		Log.e("扫描绑定设备的url", url);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceCode", deviceCode);//设备编号
		params.addQueryStringParameter("userId", ""+userId);//用户ID
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(Constant.BOUND_USER_DEVICE_FAIL);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					String json = responseInfo.result;//获得json数据
					// This return sits inside the try, so the finally block still runs. A null
					// body therefore posts BOUND_USER_DEVICE_SUCCESS with the field's current
					// value, which is null on the first call.
					if(json==null){
						return;
					}
					boundDeviceResult = BoundDeviceResultParser.getBoundDeviceResult(json);
				}catch(JSONException e){
					e.printStackTrace();
				}finally{
					Message message = handler.obtainMessage();
					message.what = Constant.BOUND_USER_DEVICE_SUCCESS;
					message.obj = boundDeviceResult;
					handler.sendMessage(message);
				}
				
			}
		});
		
	}
}
