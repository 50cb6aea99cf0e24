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

/**
 * 添加设备配件
 */
public class AddDeviceAccessoriesDao {
	
	private DeviceAccessoryRoot deviceAccessoryInfo; // 添加设备配件

	/**
	 * Whenever a non-null body arrives, message 1008 is sent, even after a JSONException. In that
	 * case obj is whatever deviceAccessoryInfo held before: null, or the result of an earlier call
	 * on this object. A network failure sends 101.
	 */
	public void getData(final Handler handler, long id) {
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.ADD_DEVICE_ACCESSORIES;
		Log.e("url--添加设备--", url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceId", "" + id);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						System.out.println("------配件json------" + json);
						// A null body is answered as a network failure (101).
						if (json == null) {
							handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
							return;
						}
						try {
							deviceAccessoryInfo = AddDeviceAccessoriesParser.getDeviceAccessoryInfo(json);
							Log.i("deviceAccessoryInfo",deviceAccessoryInfo.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							Message message = handler.obtainMessage();
							message.what= Constant.MSG_ADD_DEVICEPARTS;
							message.obj = deviceAccessoryInfo;
							handler.sendMessage(message);
						}
					}

					// A network failure sends 101, which both parts screens show as a network error.
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
					}
				});

	}

	/**
	 * Returns the last value stored by the HTTP callback or by the setter; it is null before any
	 * successful parse.
	 */
	public DeviceAccessoryRoot getDeviceAccessoryInfo() {
		return deviceAccessoryInfo;
	}

	public void setDeviceAccessoryInfo(DeviceAccessoryRoot deviceAccessoryInfo) {
		this.deviceAccessoryInfo = deviceAccessoryInfo;
	}

}
