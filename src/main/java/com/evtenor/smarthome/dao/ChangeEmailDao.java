/*
 * Changes a user's email by posting the id and new address to the CHANGE_PHONE_OR_EMAIL endpoint.
 * ChangePhoneDao uses the same endpoint with a mobile parameter instead. The callback parses the
 * reply with ResultParser and posts CHANGE_EMAIL_SUCCESS with the Result, or CHANGE_EMAIL_FAIL
 * when the request itself fails.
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

//	更改邮箱的数据访问对象

public class ChangeEmailDao {
	
	/**
	 * This instance field is not reset between calls. After a JSONException, the message object is
	 * the previous call's Result, or null.
	 */
	private Result emailResult;

	public void getData(final Handler handler,long id, String email) {
		
		HttpUtils utils = new HttpUtils();
		
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl + Constant.CHANGE_PHONE_OR_EMAIL;
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("id", ""+id);
		params.addQueryStringParameter("email", email);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(Constant.CHANGE_EMAIL_FAIL);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// The return comes before the try, so unlike a parse failure a null body posts no
				// message at all.
				if(json==null){
					return;
				}
				try {
					emailResult = ResultParser.getResult(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					Message message = handler.obtainMessage();
					message.what = Constant.CHANGE_EMAIL_SUCCESS;
					message.obj = emailResult;
					handler.sendMessage(message);
				}
				
			}
		});
		
	}
}
