/*
 * Requests the device parts list from the server by GET and reports the outcome to the caller's
 * Handler. The send is asynchronous, so getDeviceParts returns before any reply arrives. A failed
 * connection posts the network-exception code, a null body posts the service-exception code, and
 * any other reply posts the parts-data message.
 */
package com.evtenor.smarthome.dao;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evtenor.smarthome.bean.DevicePartsType;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.DevicePartsParser;

import java.util.List;

import org.json.JSONException;

public class DevicePartsDao implements IDevicePartsDao {
	private List<DevicePartsType> devicePartsTypes;

	@Override
	public void getDeviceParts(final Handler handler) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.DEVICE_PARTS;
		utils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);// 连接服务器失败
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.i("设备配件", "" + json);
				if (json == null) {
					handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION);// 返回json为空
					return;
				}
				// The finally block posts the parts-data message even after a JSONException, so
				// msg.obj may then be null, or the list kept in the field from an earlier reply on
				// this instance; the handler must check it.
				try {
					devicePartsTypes = DevicePartsParser
							.getDevicePartsInfo(json);
					Log.i("设备配件解析数据", devicePartsTypes.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					Message msg = handler.obtainMessage();
					msg.what = Constant.SEND_DEVICEPARTSDATA_MSG;
					msg.obj = devicePartsTypes;
					handler.sendMessage(msg);
				}

			}
		});

	}

}
