/*
 * Deletes alarm records by posting their ids, passed together as one string in the ids parameter,
 * to DELETE_ALARM_RECORD. Each completed response is parsed with ResultParser and reported to the
 * Handler as MSG_DELETER_ALARM_RECORD.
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

//	删除报警记录的数据访问对象

public class DeleteAlarmRecordDao {
	public void getData(final Handler handler, String recordids) {
		HttpUtils utils = new HttpUtils();

		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url = perfixUrl + Constant.DELETE_ALARM_RECORD;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ids", recordids);

		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			// This field is declared on the anonymous callback, so each request starts with null.
			// A parse failure sends null rather than an older result.
			private Result result;

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					result = ResultParser.getResult(json);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This runs whether or not parsing threw, so each completed reply produces
					// exactly one message.
					Message message = handler.obtainMessage();
					message.what = Constant.MSG_DELETER_ALARM_RECORD;
					message.obj = result;
					handler.sendMessage(message);
				}

			}

		});
	}
}
