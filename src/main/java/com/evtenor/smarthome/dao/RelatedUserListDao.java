/*
 * Loads the users linked to a device and passes the list to the caller's Handler. getData posts
 * deviceId. The callback parses the reply with RelatedUserListParser into the userList field and
 * sends RELATED_USER_LIST_SUCCESS with it, or RELATED_USER_LIST_FAIL.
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
import com.evtenor.smarthome.bean.RelatedUserListData;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RelatedUserListParser;

import java.util.List;

/**查看关联用户
 *类名称：RelatedUserListDao
 */
public class RelatedUserListDao {
    /**
     * Instance field, so it survives between calls on the same DAO and is not cleared before a new
     * request.
     */
    private List<RelatedUserListData> userList;
	
	public void getData(final Handler handler, long deviceId){

		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP)+Constant.RELATED_USER_LIST;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceId", deviceId+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendEmptyMessage(Constant.RELATED_USER_LIST_FAIL);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					if(result==null){
						// This return is inside the try, so the finally block still runs. On a
						// fresh instance userList is null and the handler gets
						// RELATED_USER_LIST_FAIL, but after an earlier success it gets SUCCESS
						// with the old list.
						return;
					}
					userList = RelatedUserListParser.getUserListResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(userList!=null){
					Message message = handler.obtainMessage();
					message.what = Constant.RELATED_USER_LIST_SUCCESS;
					message.obj = userList;
					handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(Constant.RELATED_USER_LIST_FAIL);
					}
				}
				
			}
		});
	}

}
