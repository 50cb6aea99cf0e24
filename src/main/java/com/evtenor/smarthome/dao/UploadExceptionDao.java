/*
 * Reports a client-side exception to the server as type, status, name and detail, and waits for no
 * answer. There is no Handler: the parsed reply is only logged, and a failed request is ignored.
 */
package com.evtenor.smarthome.dao;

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

public class UploadExceptionDao {

	public void getUploadExceptionData(int type,int status,String name,String detail) {

		HttpUtils utils = new HttpUtils();
		
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)+Constant.UPLOAD_EXCEPTION; 

		RequestParams params = new RequestParams();
		
		// Numeric fields are sent as their decimal text, e.g. status 3 as "3".
		params.addQueryStringParameter("type", type+"");
		params.addQueryStringParameter("status", status+"");
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("detail", detail);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// Belongs to the callback object, so each upload keeps its own parsed reply,
					// and nothing outside the callback reads it.
					private Result result;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						try {
							result = ResultParser.getResult(json);
							Log.i("上传异常结果", result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

				});

	}
}
