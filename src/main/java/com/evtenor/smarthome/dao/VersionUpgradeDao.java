/*
 * Asks the server whether a newer app, Wi-Fi or MCU firmware version exists for a given type and
 * current version, and turns the answer into a Handler message. The first array element is parsed
 * into VersionUpgradeData. Its type field picks the message code: Wi-Fi, socket Wi-Fi, switch
 * Wi-Fi, MCU, or "1" for the app. A transport failure sends VERSION_UPGRADE_CONNECT_FAIL. An empty
 * array, null data or null type sends CURRENT_VERSION_IS_NEW.
 */
package com.evtenor.smarthome.dao;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evtenor.smarthome.bean.VersionUpgradeData;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.VersionUpgradeParser;

public class VersionUpgradeDao {
	
	/**
	 * Held on the instance and overwritten on each successful parse.
	 */
	private VersionUpgradeData versionData;
	
	public void getData( final Handler handler,String type,String version){
		HttpUtils utils = new HttpUtils();
		
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)+Constant.VERSION_UPGRADE; 
		Log.e("版本更新的json",url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("version", version);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("版本更新接口连接失败", msg);
				handler.sendEmptyMessage(Constant.VERSION_UPGRADE_CONNECT_FAIL);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				
				String result = info.result;
				// The body must be a JSON array; only its first element is read. Anything else,
				// or no body, is answered with 125.
				JsonArray array;
				try {
					array = new JsonParser().parse(result).getAsJsonArray();
				} catch (Exception e) {
					handler.sendEmptyMessage(Constant.CURRENT_VERSION_IS_NEW);
					return;
				}
				Log.i("版本更新的json", result);
				// An empty array means there is no upgrade entry, e.g. [] goes to the else branch
				// below.
				if(array.size()>0){
					try{
						JsonElement jsonInfo = array.get(0);
						versionData = VersionUpgradeParser.getVersionInfo(jsonInfo);
						Message msg = handler.obtainMessage();
						if(versionData!=null){
							// The type returned by the server decides the message, not the type
							// argument sent; this local name shadows the parameter.
							String type = versionData.getType();
							Log.e("升级接口type--------", type);
							// The five checks are separate ifs, not else-ifs. If none matches, the
							// message still goes out, with no code or obj set by these branches.
							if(type!=null){
								if(type.equals(Constant.WIFI_TYPE)){
									Log.i("升级接口解析返回的wifi数据", versionData.toString());
									msg.what = Constant.CHECK_WIFI_VERSION_ISUPGRADE;
									msg.obj = versionData;									
								}
								if(type.equals(Constant.WIFI_TYPE_SOCKET)){
									Log.i("插座升级接口解析返回的wifi数据", versionData.toString());
									msg.what = Constant.CHECK_WIFI_VERSION_ISUPGRADE_SOCKET;
									msg.obj = versionData;									
								}
								if(type.equals(Constant.WIFI_TYPE_SWITCH)){
									Log.i("智能开关升级接口解析返回的wifi数据", versionData.toString());
									msg.what = Constant.CHECK_WIFI_SWITCH_ISUPGRADE_SOCKET;
									msg.obj = versionData;									
								}
								
								if(type.equals(Constant.MCU_TYPE)){
									Log.d("升级接口解析返回的mcu数据", versionData.toString());
									msg.what = Constant.CHECK_MCU_VERSION_ISUPGRADE;
									msg.obj = versionData;
								}
								if(type.equals("1")){
									Log.i("APP升级接口解析返回的数据", versionData.toString());
									msg.what = Constant.VERSION_UPGRADE_CONNECT_SUCCESS;
									msg.obj = versionData;
								}
							}else{
								msg.what = Constant.CURRENT_VERSION_IS_NEW;
							}
						}else{
							msg.what = Constant.CURRENT_VERSION_IS_NEW;
						}
						handler.sendMessage(msg);
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					handler.sendEmptyMessage(Constant.CURRENT_VERSION_IS_NEW);
				}
			}
		});
		
	}
}
