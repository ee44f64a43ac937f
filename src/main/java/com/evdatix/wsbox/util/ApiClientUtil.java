/*
 * Sends GET and POST requests through one static FinalHttp client and stamps each with five
 * headers: the app id, the current millisecond time, an MD5 sign over a fixed prefix plus that
 * time, a device id and a debug flag of "true". Every method builds the header values in
 * headerName's order, sets the client timeout, logs the URL, adds the headers and passes the
 * request and callback to FinalHttp. Because the client is static, the timeout and headers set by
 * one call stay on the instance that the next call uses.
 */
package com.evdatix.wsbox.util;

import android.content.Context;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ApiClientUtil {
	private static final String TAG = "ApiClientUtil";
	/**
	 * One client for all instances and calls; the timeout and headers are set on it per request,
	 * not per object.
	 */
	private static FinalHttp finalHttp = new FinalHttp();
	public static String appid = "YOUR_APP_ID";
	/**
	 * Computed once when the class loads, so assigning appid later does not change this prefix.
	 */
	public static String sign_header = appid + "_YOUR_SIGN_KEY-";
	/**
	 * Paired by index with the headerValue array each method builds, so both must keep the same
	 * five entries in the same order.
	 */
	public static String[] headerName = {"AppId","ts","sign","DeviceId","debug"};
	
	/**
	 * The device id comes from SystemMsgUtil through the context, and the GET carries no extra
	 * parameters.
	 */
	public void Get(Context context, String url, AjaxCallBack<?> callBack){
		String timestamp = System.currentTimeMillis()+"";
		// The sign covers only the prefix and this timestamp; the URL and parameters are not part
		// of it.
		String sign = MD5Utils.toMd5(sign_header + timestamp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = {appid,timestamp,sign,deviceId,"true"}; 
		finalHttp.configTimeout(10000);
		Log.i(TAG, "Get连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, null));
		for(int i = 0;i<headerName.length;i++){
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.get(url, callBack);
	}
	
	/**
	 * Same as the Context GET, except the caller passes the device id directly, so no Context is
	 * needed.
	 */
	public void Get(String deviceId, String url, AjaxCallBack<?> callBack){
		String timestamp = System.currentTimeMillis()+"";
		String sign = MD5Utils.toMd5(sign_header + timestamp);
		String[] headerValue = {appid,timestamp,sign,deviceId,"true"}; 
		finalHttp.configTimeout(10000);
		Log.i(TAG, "Get连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, null));
		for(int i = 0;i<headerName.length;i++){
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.get(url, callBack);
	}
	
	/**
	 * POST with no body parameters and a 10000 ms timeout.
	 */
	public void Post(Context context, String url, AjaxCallBack<?> callBack){
		String timestamp = System.currentTimeMillis()+"";
		String sign = MD5Utils.toMd5(sign_header + timestamp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = {appid,timestamp,sign,deviceId,"true"}; 
		finalHttp.configTimeout(10000);
		Log.i(TAG, "Post连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, null));
		for(int i = 0;i<headerName.length;i++){
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.post(url, callBack);
	}
	/**
	 * The params go into the query string, and the log shows the full URL with them.
	 */
	public void Get(Context context, String url,AjaxParams params, AjaxCallBack<?> callBack){
		String timestamp = System.currentTimeMillis()+"";
		String sign = MD5Utils.toMd5(sign_header + timestamp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = {appid,timestamp,sign,deviceId,"true"}; 
		finalHttp.configTimeout(10000);
		Log.i(TAG, "Get连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, params));
		for(int i = 0;i<headerName.length;i++){
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.get(url,params, callBack);
	}
	/**
	 * The params are sent as the POST body; the log passes null, so it shows only the bare URL.
	 */
	public void Post(Context context, String url,AjaxParams params, AjaxCallBack<?> callBack){
		String timestamp = System.currentTimeMillis()+"";
		String sign = MD5Utils.toMd5(sign_header + timestamp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = {appid,timestamp,sign,deviceId,"true"}; 
		finalHttp.configTimeout(10000);
		Log.i(TAG, "Post连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, null));
		for(int i = 0;i<headerName.length;i++){
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.post(url,params, callBack);
	}
	public void myPost(Context context, String url,AjaxParams params, AjaxCallBack<?> callBack){
		String timestamp = System.currentTimeMillis()+"";
		String sign = MD5Utils.toMd5(sign_header + timestamp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = {appid,timestamp,sign,deviceId,"true"}; 
		// Same steps as Post with params, but with a 5000 ms timeout, which stays on the shared
		// client until another call sets its own.
		finalHttp.configTimeout(5000);
		Log.i(TAG, "Post连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, null));
		for(int i = 0;i<headerName.length;i++){
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.post(url,params, callBack);
	}
}
