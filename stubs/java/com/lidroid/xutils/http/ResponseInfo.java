// Stand-in for xUtils 2's ResponseInfo: carries the response body (or downloaded file) in result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
