/*
 * Posts a user id to the RECORD_DELETE endpoint and reports the outcome to the caller's Handler.
 * The callback parses the JSON reply into a list of RecordInfo and sends it in a DELETE_SUCCESS
 * message. A failed request, or a parser that returns null, sends DELETE_FAIL instead.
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
import com.evtenor.smarthome.bean.RecordInfo;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RecordInfoParser;

import java.util.ArrayList;
import java.util.List;

//删除报警记录的数据访问对象

public class AlarmRecordDeleteDao {
	
	/**
	 * getData sets this to a new empty list, and the parsed list replaces it. If the parser
	 * throws, the empty list stays, so DELETE_SUCCESS goes out with no entries.
	 */
	private List<RecordInfo> records;

	public void getData(final Handler handler,Long userId) {
		records = new ArrayList<RecordInfo>();
		HttpUtils utils = new HttpUtils();
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		String url= perfixUrl+Constant.RECORD_DELETE;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", ""+userId);

		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){


			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("失败",msg);
				handler.sendEmptyMessage(Constant.DELETE_FAIL);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;     //获得json数据
				Log.i("json数据",""+result);
				// This return comes before the try block, so a null body sends the handler no
				// message for this request.
				if(result==null){
					return;
				}
				try {
					records = RecordInfoParser.getRecordInfo(result);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(records!=null){
						Message message = handler.obtainMessage();
						message.what=Constant.DELETE_SUCCESS;
						message.obj = records;
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(Constant.DELETE_FAIL);   
					}
					
				}
				
			}
		});		
	}
	
	

}
