// Stand-in for xUtils 2's RequestCallBack: HttpUtils calls these on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called before the request is made. */
	public void onStart() {
	}

	/** Download progress in bytes; only called when the length of the body is known. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** Called when the HTTP status is below 300. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** Called for any other status or when the connection fails; msg is never null. */
	public abstract void onFailure(HttpException error, String msg);
}
