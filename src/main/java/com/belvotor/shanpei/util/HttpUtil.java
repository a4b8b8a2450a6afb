/*
 * Sends HTTP GET and POST requests and downloads files through OkHttp's asynchronous calls, then
 * hands each outcome back through an Android Handler, so the callbacks run on that handler's
 * thread rather than on OkHttp's worker thread. Each request method stores the caller's
 * HttpCallback or OnDownloadListener in a field and enqueues a call. The OkHttp callback then
 * posts a Message whose what field selects the outcome and whose arg1 carries the caller's type
 * tag. Most POST methods build on one Request.Builder field shared by all calls on an instance,
 * while the GET and download methods start fresh builders. Bodies go out with the static
 * MEDIA_TYPE, which chooseType replaces for every instance.
 */
package com.belvotor.shanpei.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtil {

	/**
	 * Message what codes matched in both handlers' switch statements; HTTP_WRONG selects onWrong,
	 * and the DOWNLOAD codes select the download listener.
	 */
	private static final int HTTP_FAILED = 1010;
	private static final int HTTP_SUCCESS = 1011;
	private static final int DOWNLOAD_SUCCESS = 1012;
	private static final int DOWNLOAD_FAILED = 1013;
	private static final int HTTP_WRONG = 1014;
	/**
	 * Connect timeout in seconds, applied by setHttpTimeOut() and by the postContent map overload
	 * that takes no timeout argument.
	 */
	private static final int TIMEOUT = 10;
	private Gson gson = new Gson();
	private OkHttpClient okHttpClient = new OkHttpClient();
	/**
	 * Shared by postAndReceive, postContent2 and every postContent overload, so headers and a POST
	 * body set by one call stay on the builder for the next call on the same instance unless
	 * replaced; getAndReceive and downLoadFile use their own builders.
	 */
	private Request.Builder request = new Request.Builder();
	/**
	 * Overwritten by each request method, so a response arriving after a later request has started
	 * is delivered to the newer callback.
	 */
	private HttpCallback mCallback;
	private OnDownloadListener mDownloadListener;
	private String type;
	/**
	 * Static, so a change made by chooseType applies to every instance and every later request.
	 */
	private static MediaType MEDIA_TYPE = MediaType
			.parse("application/x-www-form-urlencoded");
	private static HttpUtil http = new HttpUtil();

	/**
	 * Each method receives the type tag passed to the request; both handlers pass null as result
	 * to onFailed and onWrong.
	 */
	public interface HttpCallback {
		void onFailed(String result, int type);

		void onSuccess(String result, int type);

		void onWrong(String result, int type);
	}

	public interface OnDownloadListener {
		void onDownloadSuccess(File file, int type);

		void onDownloadFail(int type);
	}

	/**
	 * Delivers results with no user feedback; arg2 also carries the type, but only arg1 is read.
	 * The HTTP_SUCCESS case calls toString on obj, which every sender of that code sets.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HTTP_FAILED:
				if (mCallback != null) {
					mCallback.onFailed(null, msg.arg1);
				}
				break;
			case HTTP_SUCCESS:
				if (mCallback != null) {
					mCallback.onSuccess(msg.obj.toString(), msg.arg1);
				}
				break;
			case HTTP_WRONG:
				if (mCallback != null) {
					mCallback.onWrong(null, msg.arg1);
				}
				break;
			case DOWNLOAD_SUCCESS:
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadSuccess((File) msg.obj,
							msg.arg1);
				}
				break;
			case DOWNLOAD_FAILED:
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadFail(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Same dispatch as mHandler, but used only by the String-body postContent with headers;
	 * failures and 404 responses first show a centered long toast, and success also logs the
	 * callback's class.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HTTP_FAILED:
				if (mCallback != null) {
					ToastUtil.showLongToastCenter("服务器出错");
					mCallback.onFailed(null, msg.arg1);
				}
				break;
			case HTTP_SUCCESS:
				if (mCallback != null) {
					mCallback.onSuccess(msg.obj.toString(), msg.arg1);
					LogUtil.e("mCallback" + mCallback.getClass());
				}
				break;
			case HTTP_WRONG:
				if (mCallback != null) {
					ToastUtil.showLongToastCenter("服务器出错");
					mCallback.onWrong(null, msg.arg1);
				}
				break;
			case DOWNLOAD_SUCCESS:
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadSuccess((File) msg.obj,
							msg.arg1);
				}
				break;
			case DOWNLOAD_FAILED:
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadFail(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
	};

	private HttpUtil() {

	}

	/**
	 * Takes effect for bodies built after this call on every instance; requests already enqueued
	 * keep the type they were built with.
	 */
	public static void chooseType(String type) {
		MEDIA_TYPE = MediaType.parse(type);
	}

	/**
	 * Returns a new instance on every call, each with its own client, builder and callback fields,
	 * so requests made on separate instances share no callback or builder state.
	 */
	public static HttpUtil getInstance() {
		return new HttpUtil();
	}

	/**
	 * Serializes object with Gson and posts its bytes. When object is null, no body is set, so the
	 * builder keeps whatever method and body an earlier call left. Only status 200 reaches the
	 * callback; other statuses are just logged, and exceptions while building are caught and
	 * logged without any callback.
	 */
	public void postAndReceive(String url, Object object,
			HttpCallback callback, final int type) {
		try {

			setHttpTimeOut();
			mCallback = callback;
			LogUtil.i(url);
			request.url(url);
			if (object != null) {
				// String.getBytes() uses the platform default charset, which is UTF-8 on Android.
				byte[] bJson = gson.toJson(object).getBytes();
				RequestBody body = RequestBody.create(MEDIA_TYPE, bJson);
				request.post(body);
				LogUtil.i(body);
			}

			okHttpClient.newCall(request.build()).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					LogUtil.e("http failed：" + e.getMessage(), e);
					mHandler.sendMessage(mHandler.obtainMessage(HTTP_FAILED,
							type, type));
				}

				@Override
				public void onResponse(final Response response)
						throws IOException {
					if (response.code() == 200) {
						String json = response.body().string();
						LogUtil.json(json);
						mHandler.sendMessage(mHandler.obtainMessage(
								HTTP_SUCCESS, type, type, json));
					} else {
						LogUtil.i("response.code = " + response.code());
					}
				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Posts the string as-is through RequestBody.create(MediaType, String), which encodes with the
	 * media type's charset or UTF-8 when none is named; no headers are added here, though ones
	 * left on the shared builder are still sent.
	 */
	public void postContent2(String url, String object, HttpCallback callback,
			final int type) {
		try {
			setHttpTimeOut();
			mCallback = callback;

			request.url(url);

			RequestBody body = RequestBody.create(MEDIA_TYPE, object);
			LogUtil.i(body);
			request.post(body);

			okHttpClient.newCall(request.build()).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					LogUtil.i(e);
					LogUtil.i("Request =" + request.toString());
					LogUtil.i("http failed：" + e.getMessage());
					mHandler.sendMessage(mHandler.obtainMessage(HTTP_FAILED,
							type, type));
				}

				@Override
				public void onResponse(Response response) throws IOException {
					if (response.code() == 200) {
						String json = response.body().string();
						mHandler.sendMessage(mHandler.obtainMessage(
								HTTP_SUCCESS, type, type, json));
					} else {
						LogUtil.i("response.code = " + response.code());
					}
				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Dispatches through mToastHandler. 200 maps to onSuccess and 404 to onWrong, while any other
	 * status only writes a log line.
	 */
	public void postContent(String url, String object, HttpCallback callback,
			final int type, Map<String, String> map) {
		try {
			LogUtil.d("url=" + url);
			setHttpTimeOut();

			mCallback = callback;

			request.url(url);

			// A null map throws here; the catch below logs it, and the callback is never invoked.
			for (String key : map.keySet()) {
				request.header(key, map.get(key));
			}
			LogUtil.i("RequestBody:" + object);

			byte[] bJson = object.getBytes();

			RequestBody body = RequestBody.create(MEDIA_TYPE, bJson);
			request.post(body);
			LogUtil.i("Request=" + request.toString());

			okHttpClient.newCall(request.build()).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					LogUtil.i(e);
					LogUtil.i("Request =" + request.toString());
					LogUtil.i("http failed：" + e.getMessage());
					mToastHandler.sendMessage(mToastHandler.obtainMessage(HTTP_FAILED,
							type, type));
				}

				@Override
				public void onResponse(final Response response)
						throws IOException {
					LogUtil.i("response.code = " + response.code());
					if (response.code() == 200) {

						String result = response.body().string();
						mToastHandler.sendMessage(mToastHandler.obtainMessage(
								HTTP_SUCCESS, type, type, result));
					} else if (response.code() == 404) {
						String result = response.body().string();
						mToastHandler.sendMessage(mToastHandler.obtainMessage(
								HTTP_WRONG, type, type, result));
					} else
						Log.e("@@@@@@@", "postContent");
				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Delegates with the default TIMEOUT of 10 seconds.
	 */
	public void postContent(String url, Map map, HttpCallback callback,
			int type, Map<String, String> headers) {
		postContent(url, map, callback, type, headers, TIMEOUT);
	}

	/**
	 * Form-encodes map with createLinkString, signs it and posts it; the timeout argument becomes
	 * the client's connect timeout and stays set for later calls on this instance.
	 */
	public void postContent(String url, Map map, HttpCallback callback,
			final int type, Map<String, String> headers, int timeout) {
		try {
			setHttpTimeOut(timeout);

			mCallback = callback;

			request.url(url);

			// encoding is false, so values are joined without URL encoding and the charset
			// argument is ignored.
			String object = createLinkString(map, false, "");
			// The Sign header is the MD5 of the MD5 of the body string concatenated with a fixed
			// suffix, computed over exactly the string posted below.
			String sign = MD5Util
					.encrypt(MD5Util.encrypt(object)
							+ "YOUR_SIGN_SECRET");

			for (String key : headers.keySet()) {
				request.header(key, headers.get(key));
			}
			// Set after the caller's headers, so it replaces any Sign header they passed.
			request.header("Sign", sign);

			byte[] bJson = object.getBytes();

			RequestBody body = RequestBody.create(MEDIA_TYPE, bJson);
			request.post(body);
			LogUtil.d("Request=" + request.toString());

			okHttpClient.newCall(request.build()).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					LogUtil.e(e);
					LogUtil.e("Request =" + request.toString());
					LogUtil.e("http failed：" + e.getMessage());
					mHandler.sendMessage(mHandler.obtainMessage(HTTP_FAILED,
							type, type));
				}

				@Override
				public void onResponse(final Response response)
						throws IOException {
					LogUtil.i("response.code = " + response.code());
					// Statuses other than 200 and 404 send no message, so the callback receives
					// nothing for them.
					if (response.code() == 200) {
						String result = response.body().string();
						mHandler.sendMessage(mHandler.obtainMessage(
								HTTP_SUCCESS, type, type, result));
					} else if (response.code() == 404) {
						String result = response.body().string();
						LogUtil.e("response = " + result);
						mHandler.sendMessage(mHandler.obtainMessage(
								HTTP_WRONG, type, type, result));
					}

				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 把数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串
	 * 
	 * @param params
	 *            需要排序并参与字符拼接的参数组
	 * @return 拼接后字符串
	 */
	public static String createLinkString(Map<String, Object> params,
			boolean encoding, String character) {

		String prestr = "";

		// Keys are sorted in String natural order, so the output, and any signature computed from
		// it, does not depend on the map's iteration order.
		Set<String> keySet = params.keySet();
		List<String> l = new ArrayList<String>(keySet);
		Collections.sort(l);

		for (String key : l) {
			// Null values are skipped entirely, key included; for example, {b=2, a=1, c=null}
			// becomes "a=1&b=2".
			if (params.get(key) == null) {
				System.out.println("此key为空" + key);
			} else {
				String value = (params.get(key)).toString();
				if (encoding) {
					try {
						// If the charset name is unsupported, the exception is printed and the
						// unencoded value is used.
						value = URLEncoder.encode(value, character);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				prestr = prestr + key + "=" + value + "&";
			}
		}
		// Drops the trailing &; a map that is empty or holds only null values yields an empty
		// result.
		prestr = prestr.length() > 0 ? prestr.substring(0, prestr.length() - 1)
				: prestr;
		return prestr;
	}

	/**
	 * Same as the three-argument postAndReceive, but first applies each header from map, which
	 * must not be null.
	 */
	public void postAndReceive(String url, Object object,
			HttpCallback callback, final int type, Map<String, String> map) {
		try {
			setHttpTimeOut();

			mCallback = callback;

			request.url(url);

			for (String key : map.keySet()) {
				request.header(key, map.get(key));
			}

			if (object != null) {
				String json = gson.toJson(object);

				LogUtil.i("RequestBody=" + json);
				byte[] bJson = json.getBytes();
				RequestBody body = RequestBody.create(MEDIA_TYPE, bJson);

				request.post(body);
			}
			LogUtil.i("Request=" + request.toString());

			okHttpClient.newCall(request.build()).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					LogUtil.i(e);
					LogUtil.i("Request =" + request.toString());
					LogUtil.i("http failed：" + e.getMessage());
					mHandler.sendMessage(mHandler.obtainMessage(HTTP_FAILED,
							type, type));
				}

				@Override
				public void onResponse(final Response response)
						throws IOException {
					if (response.code() == 200) {
						String result = response.body().string();

						mHandler.sendMessage(mHandler.obtainMessage(
								HTTP_SUCCESS, type, type, result));

					} else {
						LogUtil.i("response.code = " + response.code());
					}

				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	// 不加密的
	public void getAndReceive(String url, HttpCallback callback,
			final int type, Map<String, String> map) {
		LogUtil.d(url);
		setHttpTimeOut();
		mCallback = callback;
		// A fresh builder, so nothing from the shared POST builder carries over; with no body set,
		// OkHttp sends a GET.
		Request.Builder aRequest = new Request.Builder().url(url);
		for (String key : map.keySet()) {
			aRequest.header(key, map.get(key));
		}
		okHttpClient.newCall(aRequest.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request requ, IOException e) {
				LogUtil.i(e);
				LogUtil.i("Request =" + requ.toString());
				LogUtil.i("http failed：" + e.getMessage());
				mHandler.sendMessage(mHandler.obtainMessage(HTTP_FAILED, type,
						type));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Every response, whatever its status, is read and passed to onSuccess.
				String result = response.body().string();
				mHandler.sendMessage(mHandler.obtainMessage(HTTP_SUCCESS, type,
						type, result));
			}
		});
	}

	/**
	 * Like the header variant, but it strips the body down to its outer braces before calling
	 * back, and sends no headers.
	 */
	public void getAndReceive(String url, HttpCallback callback, final int type) {
		setHttpTimeOut();
		mCallback = callback;
		Request aRequest = new Request.Builder().url(url).build();
		okHttpClient.newCall(aRequest).enqueue(new Callback() {
			@Override
			public void onFailure(Request requ, IOException e) {
				LogUtil.i(e);
				LogUtil.i("Request =" + requ.toString());
				LogUtil.i("http failed：" + e.getMessage());
				mHandler.sendMessage(mHandler.obtainMessage(HTTP_FAILED, type,
						type));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = "";
				String result = response.body().string();
				// the response from its first "{" to its last "}" is passed on; without one, onWrong
				Pattern p = Pattern.compile("\\{(.*)\\}", Pattern.DOTALL);
				// Greedy and DOTALL: for cb({"a":{"b":1}}) the match is {"a":{"b":1}}, even when
				// the text spans line breaks.
				Matcher m = p.matcher(result);
				if (m.find()) {
					json = m.group();
					mHandler.sendMessage(mHandler.obtainMessage(HTTP_SUCCESS,
							type, type, json));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(HTTP_WRONG,
							type, type));
				}
			}
		});
	}

	/**
	 * Streams the response body into destFileDir under the last path segment of url, replacing any
	 * existing file of that name; the status code isn't checked, so whatever body arrives is
	 * written.
	 */
	public void downLoadFile(final String url, final File destFileDir,
			OnDownloadListener listener, final int type) {
		mDownloadListener = listener;
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request requ, IOException e) {
				LogUtil.i(e);
				LogUtil.i("Request =" + requ.toString());
				LogUtil.i("http failed：" + e.getMessage());
				mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_FAILED, type,
						type));
			}

			@Override
			public void onResponse(Response response) {
				InputStream is = null;
				// Copies in 2 KB chunks until read returns -1 at end of stream.
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				try {
					is = response.body().byteStream();
					File file = new File(destFileDir, getFileName(url));
					fos = new FileOutputStream(file);
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.flush();
					// Sent only after the whole body was written and flushed; an IOException at
					// any step, including opening the file, reports failure instead.
					mHandler.sendMessage(mHandler.obtainMessage(
							DOWNLOAD_SUCCESS, type, type, file));
				} catch (IOException e) {
					mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_FAILED,
							type, type));
				} finally {
					// Both streams are closed independently, so an error closing one still lets
					// the other close.
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
							LogUtil.e(e);
						}
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
							LogUtil.e(e);
						}
				}
			}
		});
	}

	private String getFileName(String path) {
		int separatorIndex = path.lastIndexOf("/");
		return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1,
				path.length());
	}

	/**
	 * Sets only the connect timeout, in seconds; the setting persists on this instance's client
	 * for later requests.
	 */
	public void setHttpTimeOut() {
		okHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);
	}

	/**
	 * Used by the timeout-taking postContent; the value is read as seconds.
	 */
	public void setHttpTimeOut(int time) {
		okHttpClient.setConnectTimeout(time, TimeUnit.SECONDS);
	}

}
