/*
 * Changes a user's phone number by posting the id and the number, under the key mobile, to the
 * CHANGE_PHONE_OR_EMAIL endpoint shared with ChangeEmailDao. A failed request sends
 * CHANGE_PHONE_FAIL. A parsed reply goes to the Handler as CHANGE_PHONE_SUCCESS with its Result.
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

//	更改手机号码的数据访问对象

public class ChangePhoneDao {

	/**
	 * This field survives across calls on the same object and only a successful parse overwrites
	 * it. After a JSONException, the success message carries an older Result, or null.
	 */
	private Result phoneResult;

	public void getData(final Handler handler, long id, String phone) {
		
		HttpUtils utils = new HttpUtils();
		
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl + Constant.CHANGE_PHONE_OR_EMAIL;
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("id", "" + id);
		params.addQueryStringParameter("mobile", phone);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(Constant.CHANGE_PHONE_FAIL);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String json = responseInfo.result;
				
				// A null body is answered as a network failure (205).
				if (json == null) {
					handler.sendEmptyMessage(Constant.CHANGE_PHONE_FAIL);
					return;
				}
				// The finally block posts CHANGE_PHONE_SUCCESS even when parsing throws, so
				// receivers must check obj for null rather than rely on what.
				try {
					phoneResult = ResultParser.getResult(json);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					Message message = handler.obtainMessage();
					message.what = Constant.CHANGE_PHONE_SUCCESS;
					message.obj = phoneResult;
					handler.sendMessage(message);
				}
			}
		});
	}
}
