/*
 * Sends a query command and MAC to the socket server with a timeout, and turns the JSON reply into
 * a WifiBean for the Handler. onSuccess hands the body to gsonResult, which fills code and message
 * and decodes data with Gson. The query string then chooses the message code. A transport failure
 * sends SERVICE_EXCEPTION, and a body that gsonResult cannot build sends JSON_NULL.
 */
package com.evtenor.smarthome.dao;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evtenor.smarthome.bean.WifiBean;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiListDao {

	/**
	 * Both fields live on the instance: results holds the last bean given to the handler, and
	 * wifi_bean is the one gsonResult builds.
	 */
	private WifiBean results;
	private WifiBean wifi_bean;

	public void getResult( String data,String mac, int timeout,final Handler handler) {
		HttpUtils utils = new HttpUtils();

		String wifi_url = CommonUtils.getSocketPerfixUrl(Constant.SERVER_IP) + Constant.COMMAND_URL;
		Log.e("wif信息i获取------", wifi_url);

		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("data", data);
		params.addQueryStringParameter("mac", mac);
		// The timeout goes to the server as a text parameter; it is not applied to this HttpUtils
		// client.
		params.addQueryStringParameter("timeout", timeout+"");
		utils.send(HttpRequest.HttpMethod.POST, wifi_url,params, new RequestCallBack<String>() {

			private Message msg;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("服务器繁忙", arg1);
				handler.sendEmptyMessage(Constant.SERVICE_EXCEPTION);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try{
					String result = info.result;
					Log.e("服务器返回的数据----wifi", result.toString());
					if(result!=null){
						results = gsonResult(result);
						Log.e("解析的数据----wifi", "" + results);
						 msg = handler.obtainMessage();
						if (results != null) {
							// Both known list queries map to WIFI_LIST_GET. Any other data string
							// still passes the bean along, but under SERVICE_EXCEPTION.
							if(data.equals(Constant.QUERY_WIFI_LIST_ALARM)){
								msg.what = Constant.WIFI_LIST_GET;
							}else if(data.equals(Constant.QUERY_WIFI_LIST_SOCKET)){
								msg.what = Constant.WIFI_LIST_GET;
							}else{
								msg.what = Constant.SERVICE_EXCEPTION;
							}
							msg.obj = results;
							handler.sendMessage(msg);
						} else {
							msg.what = Constant.JSON_NULL;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Builds a WifiBean from a body with code, message and data keys; data is read as text and
	 * decoded by Gson into WifiData. A body that isn't a JSON object gives null.
	 */
	protected WifiBean gsonResult(String result) {
		JSONObject json;
		// Reset first, so a body that is not JSON returns null rather than the bean from an
		// earlier call.
		wifi_bean = null;
		try {
			json = new JSONObject(result);
			wifi_bean=new WifiBean();
			// The bean exists before these reads, so a missing key still returns it part-filled;
			// e.g. a body with no "data" key gives code and message but no data.
			wifi_bean.setCode(json.getInt("code"));
			wifi_bean.setMessage(json.getString("message"));
			WifiBean.WifiData wifiData = new Gson().fromJson(json.getString("data"), WifiBean.WifiData.class);
			wifi_bean.setData(wifiData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wifi_bean;
	}
}
