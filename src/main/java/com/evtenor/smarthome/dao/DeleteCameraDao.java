/*
 * Unbinds a camera from a user by posting the user id and the camera position, sent as cameraId,
 * to DELETE_CAMERA. A failed request sends NETWORK_FAILURE. A response that parses to a non-null
 * Result sends DELETE_CAMERA_SUCCESS carrying that Result.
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

//	取消绑定摄像头的数据访问对象

public class DeleteCameraDao {
	
	public void deleteCamera(final Handler handler,long userId,int cameraPosition) {
		
		HttpUtils utils = new HttpUtils();
		
		String perfixUrl = CommonUtils.getPerfixUrl(Constant.SERVER_IP);
		
		String url = perfixUrl + Constant.DELETE_CAMERA;
		Log.e("DeleteCameraDao", "url："+url);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", ""+userId);//用户id
		// The int position becomes the cameraId value; for example, position 2 goes out as
		// cameraId=2.
		params.addQueryStringParameter("cameraId", ""+cameraPosition);//摄像头位置
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(Constant.NETWORK_FAILURE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.e("onSuccess", "result："+result);
				// There is no finally here. A null body, a JSONException or a null Result each end
				// the callback without a message, so DELETE_CAMERA_SUCCESS only ever carries a
				// non-null Result.
				if(result == null)
					return;
				try {
					Result data = ResultParser.getResult(result);
					Log.e("DeleteCameraDao", "data："+data);
					if(data!=null){
						Message message = handler.obtainMessage();
						message.what=Constant.DELETE_CAMERA_SUCCESS;
						message.obj = data;
						handler.sendMessage(message);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
