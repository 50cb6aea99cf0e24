/*
 * Posts an alarm id and a new processing status to the alarm-processing endpoint and reports back
 * through the caller's Handler. A parsed result arrives as BACK_RESULT_NETWORK_SUCCESS with the
 * RecordAlarmResult in obj; a transport failure, a parse exception or a null parse result arrive
 * as BACK_RESULT_NETWORK_FAILUE. A null body sends nothing at all, so a caller waiting for a reply
 * gets none in that case.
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
import com.evtenor.smarthome.bean.RecordAlarmResult;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RecordAlarmResultParser;

/**
 * 报警记录处理结果的请求数据
 */
public class AlarmProcessingResultsDao {

	public void getData(final Handler handler, int alarmId,
			final int status) {
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+ Constant.ALARM_PROCESSING_RESULT;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("alarmId", "" + alarmId);
		params.addQueryStringParameter("status", "" + status);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					private RecordAlarmResult raRusult;

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("处理结果连接失败", msg);
						handler.sendEmptyMessage(Constant.BACK_RESULT_NETWORK_FAILUE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("json数据", "" + result);
						if (result == null) {
							return;
						}
						Message message = null;
						// Any exception, including the NullPointerException from toString when the
						// parser returns null, is caught here; the finally block then picks the
						// message only from whether raRusult is set.
						try {
							raRusult = RecordAlarmResultParser
									.getRecordResult(result);
							Log.i("报警记录处理的结果数据", raRusult.toString());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (raRusult != null) {
								message = handler.obtainMessage();
								message.what = Constant.BACK_RESULT_NETWORK_SUCCESS;
								message.obj = raRusult;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(Constant.BACK_RESULT_NETWORK_FAILUE);
							}
						}

					}
				});

	}
}
