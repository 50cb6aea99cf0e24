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
import com.evtenor.smarthome.bean.LoginUserOuter;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoginDatasParser;

/**
 * Posts username and password; replies 109 with the parsed login data, or 108 when the connection
 * fails or the reply can't be read.
 */
public class LoginDao {
	public void getData(final Handler handler, String username, String password) {
		HttpUtils utils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+Constant.LOGIN;
		Log.e("url-----登录", url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addBodyParameter("password", password);
		utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			private LoginUserOuter outer;
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("登录接口连接失败", msg);
				handler.sendEmptyMessage(Constant.LOGIN_CONNECT_FAILUE);

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String json = info.result;
				Log.i("登录接口的json", "" + json);
				// A null or empty body is answered with 108, as a failed login.
				if (json==null||"".equals(json)) {
					handler.sendEmptyMessage(Constant.LOGIN_CONNECT_FAILUE);
					return;
				}
				// A parse exception or a null parse result is answered with 108 too.
				try {
					outer = LoginDatasParser.getLoginInfo(json);
					Log.i("登录接口解析返回的数据", outer.toString());
					if(!"".equals(outer)){
						Message msg = handler.obtainMessage();
						msg.what = Constant.LOGIN_CONNECT_SUCCESS;
						msg.obj = outer;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(Constant.LOGIN_CONNECT_FAILUE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(Constant.LOGIN_CONNECT_FAILUE);
				}

			}
		});
	}

}
