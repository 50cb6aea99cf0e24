// Stand-in for xUtils 2's HttpUtils: real HTTP over HttpURLConnection on a background thread, with
// the callbacks delivered on the main thread. onSuccess only for a status below 300, onFailure for
// any other status or an IOException. Connect and read time out after 15 s.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each call starts its own thread and returns nothing, whereas the library queues requests on a
 * shared executor and returns an HttpHandler that can cancel them.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = start(callBack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(method, url, params);
					int status = conn.getResponseCode();
					if (status < 300) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						copy(conn.getInputStream(), body, null);
						success(handler, callBack, body.toString("UTF-8"));
					} else {
						statusFailure(handler, callBack, conn, status);
					}
				} catch (IOException e) {
					failure(handler, callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/** GETs url into the file target, reporting progress through onLoading. */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		final Handler handler = start(callBack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(HttpMethod.GET, url, null);
					int status = conn.getResponseCode();
					if (status < 300) {
						File file = new File(target);
						OutputStream out = new FileOutputStream(file);
						try {
							copy(conn.getInputStream(), out, new Progress(handler, callBack, conn.getContentLength()));
						} finally {
							out.close();
						}
						success(handler, callBack, file);
					} else {
						statusFailure(handler, callBack, conn, status);
					}
				} catch (IOException e) {
					failure(handler, callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private static Handler start(final RequestCallBack<?> callBack) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		return handler;
	}

	// Query string parameters are appended to the URL; body parameters make a form-encoded body.
	private static HttpURLConnection open(HttpMethod method, String url, RequestParams params) throws IOException {
		String query = params == null ? null : params.getQueryString();
		if (query != null) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method.name());
		if (method == HttpMethod.POST) {
			String form = params == null ? null : params.getBodyString();
			byte[] body = form == null ? new byte[0] : form.getBytes("UTF-8");
			if (form != null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		return conn;
	}

	private static void copy(InputStream in, OutputStream out, Progress progress) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (progress != null) {
					progress.update(current);
				}
			}
		} finally {
			in.close();
		}
	}

	private static <T> void success(Handler handler, final RequestCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private static void statusFailure(Handler handler, RequestCallBack<?> callBack, HttpURLConnection conn, int status)
			throws IOException {
		String msg = status + " " + conn.getResponseMessage();
		post(handler, callBack, new HttpException(msg, null), msg);
	}

	private static void failure(Handler handler, RequestCallBack<?> callBack, IOException e) {
		String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		post(handler, callBack, new HttpException(msg, e), msg);
	}

	private static void post(Handler handler, final RequestCallBack<?> callBack, final HttpException error,
			final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Posts onLoading whenever the downloaded share reaches a new whole percent. */
	private static class Progress {
		private final Handler handler;
		private final RequestCallBack<?> callBack;
		private final long total;
		private long lastPercent = -1;

		Progress(Handler handler, RequestCallBack<?> callBack, long total) {
			this.handler = handler;
			this.callBack = callBack;
			this.total = total;
		}

		/**
		 * The library throttles onLoading by time, using the callback's rate, rather than by whole
		 * percent; here a report needs a new whole percent, so a body of 50 bytes gives at most 50
		 * reports.
		 */
		void update(final long current) {
			if (total <= 0 || current * 100 / total == lastPercent) {
				return;
			}
			lastPercent = current * 100 / total;
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, false);
				}
			});
		}
	}
}
