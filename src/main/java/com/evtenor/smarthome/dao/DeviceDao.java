/*
 * Loads a user's device list. getData posts the user id to DEVICE_LIST, and the callback parses
 * the reply with DeviceInfoParser into Device objects. The list reaches the caller's Handler as
 * SEND_DEVICEINFOS_MESSAGE. A failed request or a null parse result sends NETWORK_EXCEPTION, and a
 * null body sends SERVICE_EXCEPTION.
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
import com.evtenor.smarthome.bean.Device;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.DeviceInfoParser;

import java.util.ArrayList;
import java.util.List;

//	获得设备列表的数据访问对象

public class DeviceDao {
	
	/**
	 * The callback writes this field after getData has returned. A second getData on the same
	 * object before the first reply replaces the fallback list that the first callback would send.
	 */
	private List<Device> devices;

	public void getData(final Handler handler,long userId) {
		devices = new ArrayList<Device>();
		HttpUtils utils = new HttpUtils();
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url= perfixUrl+Constant.DEVICE_LIST;
		Log.i("查询设备的接口=", url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", ""+userId);//用户id

		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){


			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("失败",msg);
				handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
				
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;     //获得json数据
				Log.i("json数据",""+result);
				// A null body is reported as SERVICE_EXCEPTION and returns before the try, so it
				// never reaches the finally block.
				if(result==null){
					handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION); 
					return;
				}
				
				// If the parser throws, devices keeps the empty list created in getData, so 100 is
				// sent with no entries; an empty body or a JSON null list parses as an empty list.
				try {
					devices = DeviceInfoParser.parseDeviceInfo(result);
					// If the parser returns null, this toString throws NullPointerException. The
					// catch swallows it and devices stays null, so finally sends
					// NETWORK_EXCEPTION.
					Log.d("设备信息----test-----", devices.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(devices!=null){
						Message message = handler.obtainMessage();
						message.what=Constant.SEND_DEVICEINFOS_MESSAGE;
						message.obj = devices;
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);   
					}
					
				}
				
			}
		});
		
	}
}
