/*
 * Asks the server to reset the password for a username and reports its Result to the caller's
 * Handler. getData posts the username. The callback parses the reply with ResultParser and sends
 * MSG_RESET_USER_PASSWORD, or MSG_NETWORK_EXCEPTION when the request itself fails.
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

import org.json.JSONException;

/**重置用户密码
 *类名称：ResetUserPasswordDao
 */
public class ResetUserPasswordDao {

	public void getData(final Handler handler, String username){
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)+Constant.RESET_USER_PASSWORD;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			// Field of the per-request callback, so it starts null for each call.
			private Result result;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendEmptyMessage(Constant.MSG_NETWORK_EXCEPTION);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// There is no null check on json and only JSONException is caught; the log line
				// runs only after a successful parse.
				try {
					result = ResultParser.getResult(json);
					Log.i("重置用户密码返回json数据", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Sent whatever happened in the try, so obj is null when parsing threw, and
					// the handler must treat null as an unreadable reply.
					Message message = handler.obtainMessage();
					message.what = Constant.MSG_RESET_USER_PASSWORD;
					message.obj = result;
					handler.sendMessage(message);
				}
				
			}
		});
	}
	
}
