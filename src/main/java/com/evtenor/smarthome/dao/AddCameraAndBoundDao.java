/*
 * Sends one POST to the add-camera-and-bind endpoint on the configured server and reports the
 * outcome to the caller's Handler. Each call builds a new HttpUtils and a fresh callback, so calls
 * share no state. A non-null parsed result arrives as ADD_CAMERA with the AddCameraAndBoundResult
 * in obj; a null body, a null parse result and a transport failure all arrive as NETWORK_FAILURE
 * with no obj, so the caller cannot tell them apart.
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
import com.evtenor.smarthome.bean.AddCameraAndBoundResult;
import com.evtenor.smarthome.utils.AddCameraResultParser;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;

/*
 * 添加绑定帐号摄像头的接口
 * */
public class AddCameraAndBoundDao {

    public void getCameraData(final Handler handler, long userId, String uuid, String user, int type, int indx, int flag) {
        HttpUtils httpUtils = new HttpUtils();
        // Constant.SERVER_IP is read on every call, so a server change made after startup applies
        // to the next request.
        String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP) + Constant.ADD_CAMERA_AND_BOUND;
        Log.e("AddCameraAndBoundDao", "url==" + url);
        // Although the method is POST, all six values go in the query string; numbers become text
        // by string concatenation, so userId 42 is sent as "42".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + userId);
        params.addQueryStringParameter("uuid", uuid);
        params.addQueryStringParameter("name", user);
        params.addQueryStringParameter("type", type + "");
        params.addQueryStringParameter("indx", indx + "");
        params.addQueryStringParameter("flag", flag + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // Lives in the per-request callback object, so concurrent calls never overwrite each
            // other's result.
            private AddCameraAndBoundResult result;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                Log.e("AddCameraAndBoundDao",""+json);
                // A null body is answered as a network failure (104).
                if (json == null) {
                    handler.sendEmptyMessage(Constant.NETWORK_FAILURE);
                    return;
                }
                result = AddCameraResultParser.getData(json);
                Log.e("AddCameraAndBoundDao"," "+result);
                if (result != null) {
                    Message message = handler.obtainMessage();
                    message.what = Constant.ADD_CAMERA;
                    message.obj = result;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(Constant.NETWORK_FAILURE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
               Log.e("AddCameraAndBoundDao", "onFailure");
                handler.sendEmptyMessage(Constant.NETWORK_FAILURE); // 网络失败请求数据失败
            }
        });

    }

}
