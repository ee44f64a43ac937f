/*
 * Sends signed HTTP requests to the backend and returns the reply body as text, or a bitmap for
 * images. Every request method builds the same five headers from the static appid, sign_header and
 * headerName: the app id, a millisecond timestamp, an MD5 of sign_header plus that timestamp, a
 * device key from SystemMsgUtil, and a debug flag. getResponceString1 and getServerBitmap use
 * HttpURLConnection, while getResponceString, getResponceString2 and deleteRequest create a fresh
 * Apache DefaultHttpClient per call and shut it down after the read. Any status other than 200
 * yields an empty string, or null for a bitmap.
 */
package com.evdatix.wsbox.port;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evdatix.wsbox.util.DefaultTrustManager;
import com.evdatix.wsbox.util.HttpDeleteWithBody;
import com.evdatix.wsbox.util.MD5Utils;
import com.evdatix.wsbox.util.SystemMsgUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求辅助类
 * 
 */

public class ConnectUtils {
	public static String appid = "YOUR_APP_ID";
	// sign = MD5(sign_header + 时间戳)
	public static String sign_header = appid + "_YOUR_SIGN_SECRET-";

	/**
	 * Index-aligned with the headerValue array each method builds, so both must keep the same
	 * order and length; a name without a matching value makes the header loops throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] headerName = { "AppId", "ts", "sign", "DeviceId", "debug" };

	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Delegates to the platform default verifier captured at class load, so a hostname passes only
	 * when that default verifier accepts it.
	 */
	static HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return DEFAULT_VERIFIER.verify(hostname, session);
		}
	};

	static TrustManager[] trustManagers = new DefaultTrustManager[] { new DefaultTrustManager() };

	public static String getResponceString1(Context context, String url_server, String method, String json)
			throws IOException {

		String timestamp = System.currentTimeMillis() + "";
		// The ts header and the hashed input use this same timestamp string, so the two headers
		// must always come from one value.
		String header_sigh = MD5Utils.toMd5(sign_header + timestamp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = new String[] { appid, timestamp, header_sigh, deviceId, "true" };
		StringBuffer resp = new StringBuffer();
		URL url = new URL(url_server);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connect and read each time out after 20 seconds, which surfaces to the caller as an
		// IOException.
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setUseCaches(false);
		// Only POST enables output; any other method sends no body and json is ignored.
		conn.setDoOutput("POST".equals(method));
		conn.setDoInput(true);
		conn.setRequestMethod(method);
		conn.setRequestProperty("Content-type", "application/json");
		conn.setRequestProperty("Connection", "Keep-Alive");
		for (int i = 0; i < headerName.length; i++) {
			conn.setRequestProperty(headerName[i], headerValue[i]);
		}
		conn.connect();
		OutputStream out = null;
		// The body must be written before getResponseCode, because asking for the response code
		// completes the request; json.getBytes() encodes with the platform default charset.
		if ("POST".equals(method)) {
			out = conn.getOutputStream();
			out.write(json.getBytes());
		}
		// The whole body is read first and then decoded as UTF-8 once.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				bytes.write(buf, 0, len);
			}
			in.close();
			resp.append(bytes.toString("UTF-8"));
		}
		// The output stream is closed only after the response has been read.
		if (out != null)
			out.close();
		// 断开连接
		conn.disconnect();

		// An empty string here means the status was not 200.
		return resp.toString();
	}

	/**
	 * Always sends POST, whatever method says. The body is encoded as UTF-8.
	 */
	public static String getResponceString(Context context, String url_server, String method, String json)
			throws IOException {

		String timestamp = System.currentTimeMillis() + "";
		String header_sigh = MD5Utils.toMd5(sign_header + timestamp);

		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = new String[] { appid, timestamp, header_sigh, deviceId, "true" };

		StringBuffer resBuf = new StringBuffer();
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url_server);
		// json must not be null; calling toString on a String returns the same text.
		StringEntity s = new StringEntity(json.toString(), "UTF-8");
		s.setContentEncoding("UTF-8");
		s.setContentType("application/json");
		// The body is left out of the log: it carries the login and register passwords.
		Log.i("PersonInfo", "请求参数转吗输出==" + s);
		// addHeader appends, and a fresh HttpPost has no headers yet, so each of the five names
		// appears once.
		for (int i = 0; i < headerName.length; i++) {
			post.addHeader(headerName[i], headerValue[i]);
		}

		post.setEntity(s);
		// execute blocks until the reply arrives, and Android rejects network calls on the main
		// thread, so callers must run this on a background thread.
		HttpResponse res = client.execute(post);
		if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = res.getEntity();

			// getContentCharSet reads the charset parameter of the reply's Content-Type header and
			// returns null when there is none.
			String charset = EntityUtils.getContentCharSet(entity);
			Log.i("API", "请求返回输入流" + charset);

			InputStream in = entity.getContent();
			Log.i("API", "请求返回输入流" + in);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// A reply without a charset is taken as UTF-8.
			resBuf.append(bytes.toString(charset == null ? "UTF-8" : charset));
		}
		// Each call owns its client, so shutting it down here releases that client's connections.
		client.getConnectionManager().shutdown();
		Log.i("API", "请求返回输入流" + resBuf.toString());
		// An empty result means a non-200 status.
		return resBuf.toString();
	}

	/**
	 * Same as getResponceString. method is ignored here too.
	 */
	public static String getResponceString2(Context context, String url_server, String method, String json)
			throws IOException {
		
		
		String timestamp = System.currentTimeMillis() + "";
		String header_sigh = MD5Utils.toMd5(sign_header + timestamp);

		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = new String[] { appid, timestamp, header_sigh, deviceId, "true" };

		StringBuffer resBuf = new StringBuffer();
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url_server);
		// Unlike getResponceString, this variant writes the raw json to the log, here and again
		// next to the entity below.
		Log.i("json", "json:"+json);
		StringEntity s = new StringEntity(json.toString(),"UTF-8");
		s.setContentEncoding("UTF-8");
		s.setContentType("application/json");
		Log.i("PersonInfo", "请求参数转吗输出==" + s + "请求json" + json + "json.toSting" + json.toString());
		for (int i = 0; i < headerName.length; i++) {
			post.addHeader(headerName[i], headerValue[i]);
		}

		post.setEntity(s);
		HttpResponse res = client.execute(post);
		if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = res.getEntity();

			String charset = EntityUtils.getContentCharSet(entity);
			Log.i("API", "请求返回输入流" + charset);

			InputStream in = entity.getContent();
			Log.i("API", "请求返回输入流" + in);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// A reply without a charset is taken as UTF-8.
			resBuf.append(bytes.toString(charset == null ? "UTF-8" : charset));
		}
		
	
		client.getConnectionManager().shutdown();
		Log.i("API", "请求返回输入流" + resBuf.toString());
		return resBuf.toString();
	}

	// 根据URL从服务器获取bitmap
	public static Bitmap getServerBitmap(Context context, String pic_url) throws IOException {
		
		
		// 拼接sign
		String timestamp = System.currentTimeMillis() + "";
		// The headers are built before the URL check, so an empty pic_url still reads the device
		// key before the method returns null.
		String header_sigh = MD5Utils.toMd5(sign_header + timestamp);

		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = new String[] { appid, timestamp, header_sigh, deviceId, "true" };

		// A null or empty URL returns null without any network access.
		if (pic_url == null || pic_url.equals("")) {
			Log.i("bitmap", "bitmap ulr is null");
			return null;
		}
		Bitmap bitmap = null;
		URL url = new URL(pic_url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setUseCaches(false);

		conn.setRequestMethod("GET");
		for (int i = 0; i < headerName.length; i++) {
			conn.setRequestProperty(headerName[i], headerValue[i]);
		}
		conn.connect();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, so callers must
			// handle null even after a 200 reply.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		conn.disconnect();
		return bitmap;
	}

	// 利用带请求体的DELETE方法访问网络资源
	public static String deleteRequest(Context context, String url_server, String json) throws IOException {
		// 拼接sign
		String timestamp = System.currentTimeMillis() + "";
		String header_sigh = MD5Utils.toMd5(sign_header + timestamp);

		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = new String[] { appid, timestamp, header_sigh, deviceId, "true" };
		StringBuffer resBuf = new StringBuffer();
		// HttpDeleteWithBody lets this DELETE request carry the json entity that a plain DELETE
		// would not.
		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url_server);
		httpDelete.setHeader("Content-Type", "application/json; charset=UTF-8");
		httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
		// setHeader replaces any header of the same name, so none of the five can appear twice.
		for (int i = 0; i < headerName.length; i++) {
			httpDelete.setHeader(headerName[i], headerValue[i]);
		}
		httpDelete.setEntity(new StringEntity(json, "UTF-8"));
		// 设置连接超时
		httpDelete.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
		httpDelete.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(httpDelete);

		Log.i("delete", "请求地址：" + url_server);
		Log.i("delete", "请求json：" + json);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			String charset = EntityUtils.getContentCharSet(entity);
			Log.i("API", "请求返回输入流" + charset);

			InputStream in = entity.getContent();
			Log.i("API", "请求返回输入流" + in);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// A reply without a charset is taken as UTF-8.
			resBuf.append(bytes.toString(charset == null ? "UTF-8" : charset));
		} else {
			// A non-200 status is logged with its code, and the method then returns an empty
			// string.
			Log.e("Delete", "网络请求失败。错误码：" + response.getStatusLine().getStatusCode());
		}
		client.getConnectionManager().shutdown();
		Log.i("API", "请求返回输入流" + resBuf.toString());
		return resBuf.toString();
	}

	/**
	 * 功能描述：把输入流转换成字符串
	 * 
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static String getStringFromInputStream(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len = 0;
		// Reads until read returns -1, closes the caller's stream, and decodes the bytes with the
		// platform default charset.
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		is.close();
		String html = baos.toString();
		baos.close();
		return html;
	}

	/**
	 * Installs, as the process-wide default for HttpsURLConnection, a TLS context whose null key
	 * and trust managers select the platform defaults; any failure is only printed.
	 */
	private static void useDefaultTrust() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
