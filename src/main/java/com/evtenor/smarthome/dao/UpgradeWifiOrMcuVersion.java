/*
 * Asks the socket server to run a Wi-Fi or MCU firmware upgrade for one device by posting the
 * command data and MAC, then reports the outcome to a Handler. A transport failure sends
 * WIFI_OR_MCU_UPGRADE_FAIL. A body that parses to a Result sends WIFI_OR_MCU_UPGRADE_SUCCESS with
 * that Result as obj.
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

public class UpgradeWifiOrMcuVersion {

	private Result upgradeResult;

	public void getVersion( final Handler handler,String data,String mac) {
		HttpUtils utils = new HttpUtils();

		// Uses the socket prefix, not the getPerfixUrl prefix that the alert, exception and
		// version requests use.
		String wifi_url = CommonUtils.getSocketPerfixUrl(Constant.SERVER_IP) + Constant.WIFI_OR_MCU_UPGRADE;
		Log.e("升级接口的URL-------------", wifi_url + "  " + data + "  " + mac);

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("data", data);
		params.addQueryStringParameter("mac", mac);

		utils.send(HttpRequest.HttpMethod.POST, wifi_url,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("固件升级接口连接失败", msg);
				handler.sendEmptyMessage(Constant.WIFI_OR_MCU_UPGRADE_FAIL);

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {

				String result = info.result;
				Log.d("固件升级的json", "" + result);
				// A null or empty body sends no message at all, so the handler hears nothing in
				// that case.
				if (result != null && !"".equals(result)) {
					try {
						upgradeResult = ResultParser.getResult(result);
						Log.e("固件升级", upgradeResult.toString());
						Message msg = handler.obtainMessage();
						if (upgradeResult != null) {
							Log.d("固件升级接口解析返回的数据", upgradeResult.toString());
							msg.what = Constant.WIFI_OR_MCU_UPGRADE_SUCCESS;
							msg.obj = upgradeResult;
						} else {
							msg.what = Constant.WIFI_OR_MCU_UPGRADE_FAIL;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

	}
}
