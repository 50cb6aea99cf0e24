/*
 * Reloads the accessories attached to one device and delivers them to the caller's Handler.
 * getRefreshDevicepartData posts deviceId and returns. The callback parses the reply into a
 * DeviceAccessoryRoot kept in an instance field and sends it as MSG_REFRESH_DEVICEPART, or sends
 * NETWORK_EXCEPTION if the request fails.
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
import com.evtenor.smarthome.bean.DeviceAccessoryRoot;
import com.evtenor.smarthome.utils.AddDeviceAccessoriesParser;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;

import org.json.JSONException;

/**设备配件数据访问对象
 */
public class RefreshDevicepartDao {
    
	/**
	 * 刷新设备配件
	 * @param deviceId
	 * @param handler
	 */
	public void getRefreshDevicepartData(long deviceId ,final Handler handler){
		HttpUtils utils= new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)+Constant.REFRESH_DEVICEPART;

		Log.e("获取设备配件的url", url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceId", deviceId+"");
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// A null body ends the callback with no message at all, so the handler gets
				// neither success nor failure.
				if(result==null){
					return;
				}
				Log.e("刷新设备配件的json", result);
				try {
					deviceAccessoryInfo = AddDeviceAccessoriesParser.getDeviceAccessoryInfo(result);
				    Log.i("刷新deviceAccessoryInfo", deviceAccessoryInfo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Sent even after a JSONException; obj is then whatever deviceAccessoryInfo
					// already held, which is null on a fresh instance or the previous refresh's
					// result when the DAO is reused.
					Message message = handler.obtainMessage();
					message.what = Constant.MSG_REFRESH_DEVICEPART;
					message.obj = deviceAccessoryInfo;
					handler.sendMessage(message);
				}
			}
		});
	}
	/**
	 * Shared by every request made through this instance, so overlapping refreshes write the same
	 * field.
	 */
	private DeviceAccessoryRoot deviceAccessoryInfo;

}
