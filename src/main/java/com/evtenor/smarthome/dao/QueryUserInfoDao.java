/*
 * Fetches a user's profile by username and hands it to the caller's Handler. getData posts the
 * username and returns. On success the callback parses the body with LoginDatasParser and sends
 * MSG_QUERY_USERINFO; on transport failure it sends MSG_NETWORK_EXCEPTION.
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
import com.evtenor.smarthome.bean.LoginUserOuter;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoginDatasParser;

//查询用户信息
public class QueryUserInfoDao {

	public void getData(final Handler handler, String username) {
		HttpUtils httpUtils = new HttpUtils();
		
		String url=CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+Constant.QUERY_USER_INFO;
		
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", username);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

			private LoginUserOuter outer;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendEmptyMessage(Constant.MSG_NETWORK_EXCEPTION);				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any exception in logging or parsing is swallowed and the finally block still
				// sends MSG_QUERY_USERINFO, so the handler must accept a null obj as meaning the
				// profile could not be read.
				try {
					String result = responseInfo.result;
					Log.i("用户信息", result);
					outer = LoginDatasParser.getLoginInfo(result);
				} catch (Exception e) {
				} finally {
					Message message = handler.obtainMessage();
					message.what = Constant.MSG_QUERY_USERINFO;
					message.obj = outer;
					handler.sendMessage(message);
				}
				
			}
		});
	}

	
}
