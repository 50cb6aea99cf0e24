/*
 * Deletes one device accessory and hands the server's parsed Result to the caller's Handler. The
 * request is asynchronous, so the method returns before any reply. All outcomes reach the caller
 * only as Handler messages.
 */
package com.evtenor.smarthome.dao;

import android.os.Handler;
import android.os.Message;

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

import org.json.JSONException;

//	删除某个设备配件的数据访问对象

public class DeleteDevicepartDao {

	/**
	 * Posts accessoryId as id. A failed request sends 101, and a response sends 303.
	 */
	public void getDeleteDevicepartResult(final Handler handler, int accessoryId) {
		HttpUtils utils = new HttpUtils();

		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl + Constant.DELETE_DEVICEPART;

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", "" + accessoryId);

		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// This field lives on the per-request callback. It is null when parsing throws
					// and never holds a Result from an earlier deletion.
					private Result deleteDevicepartResult;

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(Constant.NETWORK_EXCEPTION);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String json = responseInfo.result;
						try {
							deleteDevicepartResult = ResultParser
									.getResult(json);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// This is sent in finally, so the handler gets the message even after
							// a JSONException and must check obj for null.
							Message message = handler.obtainMessage();
							message.what = Constant.MSG_DELETE_DEVICEPART;
							message.obj = deleteDevicepartResult;
							handler.sendMessage(message);
						}
					}
				});
	}
}
