/*
 * Registers a new account and reports to the caller's Handler whether the server accepted it.
 * getData posts the fields and returns. The callback parses the reply with RegisterDataParser and
 * sends REGISTER_CONNECT_SUCCESS with the RegisterUserOuter. It sends REGISTER_CONNECT_FAILUE on
 * transport failure or when nothing was parsed.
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
import com.evtenor.smarthome.bean.RegisterUserOuter;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RegisterDataParser;

//注册的dao类
public class RegisterDao {
	public void getData(final Handler handler, final String username,
			final String password, String mobile, String email) {
		HttpUtils httpUtils = new HttpUtils();

		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.REGISTER;
		Log.e("RegisterDao URL", url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		// password is the only body parameter; username, mobile and email go in the query string
		// of the POST.
		params.addBodyParameter("password", password);
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("email", email);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					private RegisterUserOuter outer;

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("注册接口连接失败", msg);
						Log.e("arg---->", error.getMessage());
						handler.sendEmptyMessage(Constant.REGISTER_CONNECT_FAILUE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						String result = responseInfo.result;
						Log.i("注册接口的json", "" + result);
						// A null body returns before the try, so no message is sent for it.
						if(result==null){
							return;
						}
						try {
							outer = RegisterDataParser
									.getRegisterInfo(result);
							Log.i("注册接口解析返回的数据", outer.toString());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// outer is null when the parser threw or returned null
							// (outer.toString() then throws and is caught), so a malformed reply
							// yields REGISTER_CONNECT_FAILUE, the same code as a transport
							// failure.
							if(outer!=null){
							Message message = handler.obtainMessage();
							message.what = Constant.REGISTER_CONNECT_SUCCESS;
							message.obj = outer;
							handler.sendMessage(message);
							}else{
								handler.sendEmptyMessage(Constant.REGISTER_CONNECT_FAILUE);
							}
						}
					}
				});
	}
}
