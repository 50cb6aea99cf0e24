/*
 * Asks the server to change a user's password by POST and reports the result to the caller's
 * Handler. The username travels as a query parameter and the passwords travel in the body. A
 * failed connection and a null body post the connect-failure code. Otherwise the reply is parsed,
 * and the finally block chooses between success, which carries the parsed object, and failure.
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evtenor.smarthome.bean.ModifyPasswordOuter;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.ModifyPasswordParser;

public class ModifyPasswordDao {

	public void getData(final Handler handler, String username,
			String oldPassword, String newPassword) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.MODIFY_PASSWORD;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		// The current password goes under "password" and the new one under "newPasswd", both in the
		// request body.
		params.addBodyParameter("password", oldPassword);
		params.addBodyParameter("newPasswd", newPassword);
		utils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// This field is declared in the anonymous callback, so each request starts
					// with it null and no earlier reply can leak into this one.
					private ModifyPasswordOuter outer;
					@Override
					public void onFailure(HttpException arg0, String msg) {
						Log.i("修改密码连接失败", msg);
						handler.sendEmptyMessage(Constant.MODIFY_PASSWORD_CONNECT_FAILUE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Log.i("修改密码的json", "" + json);
						// A null body is answered as a failure (117).
						if (json == null) {
							handler.sendEmptyMessage(Constant.MODIFY_PASSWORD_CONNECT_FAILUE);
							return;
						}
						try {
							outer = ModifyPasswordParser.getModifyPasswordInfo(json);
							Log.i("修改密码解析返回的数据----->", outer.toString());
							
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							// The decision is made here, in finally, so a parse exception still
							// yields a reply: the field stays null and the failure code is posted.
							// A parser that returns null also ends in failure, after the toString
							// call throws and is caught.
							if(outer!=null){
								Message msg = handler.obtainMessage();
								msg.what = Constant.MODIFY_PASSWORD_CONNECT_SUCCESS;
								msg.obj = outer;
								handler.sendMessage(msg);
								
							}else{
								handler.sendEmptyMessage(Constant.MODIFY_PASSWORD_CONNECT_FAILUE);
							}
						}
					}
				});

	}
}
