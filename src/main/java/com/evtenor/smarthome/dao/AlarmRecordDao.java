/*
 * Requests one page of alarm records for a user, filtered by time, page size and page number, and
 * delivers it to the caller's Handler. A transport failure arrives as NETWORK_FAILURE, a null body
 * sends nothing, and otherwise the outcome depends on the records field as traced below.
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
import com.evtenor.smarthome.bean.RecordData;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RecordInfoParser;

/**
 * 报警记录界面数据的请求
 */
public class AlarmRecordDao {

	private RecordData records;

	public void getData(final Handler handler, Long userId, String time,
			int size, int page) {
		// Reset on every call to an empty RecordData (timeStamp 0, total 0, info null); a second
		// call on the same object before the first reply replaces the value the first reply relies
		// on.
		records = new RecordData();
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.ALARM_RECORD;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", "" + userId);
		params.addQueryStringParameter("time", time);
		params.addQueryStringParameter("size", "" + size);
		params.addQueryStringParameter("page", "" + page);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("失败", msg);
						handler.sendEmptyMessage(Constant.NETWORK_FAILURE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("json数据", "" + result);

						if (result == null) {
							return;
						}

						Message message = null;
						// If the parser throws, records keeps the empty object from above, so the
						// Handler still gets SEND_RECORD with an empty page. If the parser returns
						// null, toString throws, the exception is caught, and NETWORK_FAILURE is
						// sent instead.
						try {
							records = RecordInfoParser.getRecordData(result);
							Log.i("报警记录", records.toString());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (records != null) {
								message = handler.obtainMessage();
								message.what = Constant.SEND_RECORD;
								message.obj = records;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(Constant.NETWORK_FAILURE);
							}

						}
					}
				});

	}

}
