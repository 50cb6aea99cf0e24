/*
 * Asks the server for the cameras bound to a user and reports the outcome to the caller's Handler.
 * getCameraData builds the query URL, posts userId as a query-string parameter and returns at
 * once. The anonymous callback later parses the reply as a JSON array, turns its elements into a
 * QueryCameraResultBean and sends one message per reply. Callers learn the result only through the
 * message codes, and the bean arrives in Message.obj.
 */
package com.evtenor.smarthome.dao;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evtenor.smarthome.bean.QueryCameraResultBean;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.QueryCameraParser;

import java.util.Iterator;

/**
 * 查詢攝像頭的數據
 *類名稱：QueryCameraDao
 */
public class QueryCameraDao {
	/**
	 * Posts userId and reports through the handler: 104 on transport failure, 342 for a null or
	 * "[]" body, 339 with the bean, 341 when nothing parsed or the body is not a JSON array.
	 */
	public void getCameraData(final Handler handler,long userId){
		HttpUtils httpUtils=new HttpUtils();
		
		String url=CommonUtils.getPerfixUrl(Constant.SERVER_IP)
				+Constant.QUERY_CAMERA_AND_BOUND;
		
		Log.e("AddCameraAndBoundDao", "url=="+url);
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("userId", userId+"");
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

			// Holds the last parsed bean; each call builds a new callback, so this starts null for
			// every request.
			private QueryCameraResultBean data;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("QueryCameraDao", "onFailure");
				handler.sendEmptyMessage(Constant.NETWORK_FAILURE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String result = responseInfo.result;
				// Only the exact text "[]" counts as empty here; a body like "[ ]" parses to an
				// empty array, skips the loop and ends in QUERY_CAMERA_FAIL because data stays
				// null.
				if(result==null||result.equals("[]")){
					handler.sendEmptyMessage(Constant.CAMERA_NULL);
					return;
				}
				JsonParser parser = new JsonParser();
				JsonArray array;
				try {
					// getAsJsonArray throws when the body is valid JSON but not an array, such as
					// {"a":1}, so objects also end in QUERY_CAMERA_FAIL.
					array = parser.parse(result).getAsJsonArray();
				} catch (Exception e) {
					handler.sendEmptyMessage(Constant.QUERY_CAMERA_FAIL);
					return;
				}
				Log.e("QueryCameraDao", result);
				if(array.size()<0){
					return;
				}
				// 只保留最后一个元素解析出的结果
				Iterator<JsonElement> iterator = array.iterator();
				while(iterator.hasNext()){
					JsonElement next = iterator.next();
					// Each pass overwrites data, so with two elements where the second parses to
					// null, data ends null and the caller gets QUERY_CAMERA_FAIL even though the
					// first parsed.
					data = QueryCameraParser.getData(next);
					
				}
				Log.e("QueryCameraDao", " "+data);
				
				if(data!=null){
					Message message = handler.obtainMessage();
					message.what = Constant.QUERY_CAMERA;
					message.obj = data;
					handler.sendMessage(message);
				}else{
					handler.sendEmptyMessage(Constant.QUERY_CAMERA_FAIL);
				}
				
				
				
			}
			
		});
		
		
		
	}
}
