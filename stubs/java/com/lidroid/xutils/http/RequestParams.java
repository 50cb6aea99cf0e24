// Stand-in for xUtils 2's RequestParams: query string parameters go into the URL, body parameters
// are sent form-encoded (application/x-www-form-urlencoded).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> queryStringParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The encoded query string for HttpUtils, or null when there is none. */
	public String getQueryString() {
		return encode(queryStringParams);
	}

	/** The encoded form body for HttpUtils, or null when there is none. */
	public String getBodyString() {
		return encode(bodyParams);
	}

	// A null value is sent as the bare name, as xUtils 2 does.
	private static String encode(List<String[]> params) {
		if (params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], "UTF-8"));
				if (param[1] != null) {
					sb.append('=').append(URLEncoder.encode(param[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
