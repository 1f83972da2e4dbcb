/*
 * Builds the request objects for the server and posts them. buildChannelData fills a ChannelData
 * from Build fields and the IMEI in CoreHolder settings, and getAppVersion reads the package
 * version name. buildRequest and buildOpenRequest wrap both into a Request; the open request adds
 * a fixed channel and the device serial. sendRequest attaches the API action and data to a
 * request, hands it to a CoreHolder toolkit configured with the API URL, response type and both
 * callbacks, then calls execute.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lannezo.robot.sdk.app.appbean.base.ActionData;
import com.lannezo.robot.sdk.app.appbean.base.ChannelData;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.config.ServerApi;
import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.lang.reflect.Type;

public class RequestFactory {
	/**
	 * build ChannelData from the device info
	 */
	public static ChannelData buildChannelData(Context ctx) {
		// The ctx argument is not read; values come from Build and from CoreHolder settings.
		// osversion gets the SDK level string and os gets the release string.
		ChannelData info = new ChannelData();
		info.brand      = Build.BRAND;
		info.model      = Build.MODEL;
		info.imei       = CoreHolder.getSettings().getImei();
		info.osversion  = Build.VERSION.SDK;
		info.os         = Build.VERSION.RELEASE;
		info.name       = Build.USER;
		info.sdktype    = "apk";
		return info;
	}
	
	public static String getAppVersion(Context ctx) {
		PackageInfo info = null;
		// A null context and an unknown package name both yield "0".
		if(null == ctx){
			return "0";
		}
		try {
			info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(null != info){
			return info.versionName;
		}else{
			return "0";
		}
	}
	
	/**
	 * 	build request for the given channel
	 */
	public static Request buildRequest(String channel){
		// The context comes from CoreHolder settings, not from the caller, so those settings must
		// be ready before any request is built.
		Request req = new Request(getAppVersion(CoreHolder.getSettings().getContext()));
		req.channel = channel;
		req.setTelInfo(buildChannelData(CoreHolder.getSettings().getContext()));
		return req;
	}
	
	public static Request buildOpenRequest (){
		String app_version = getAppVersion(CoreHolder.getSettings().getContext());
		Request req = new Request(app_version);
		req.channel = "BANDUBAO_OPEN";
		req.setTelInfo(buildChannelData(CoreHolder.getSettings().getContext()));
		// imei and os are written again on the channel data after setTelInfo.
		req.channeldata.imei = CoreHolder.getSettings().getImei();
		req.channeldata.os = Build.VERSION.RELEASE;
		try {
			// A failure reading the serial is only printed, which leaves sn unset; the request is
			// still returned.
			req.channeldata.sn = RequestFactory.getSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req;
	}
	
	
	/**
	 * Every request sent through this overload uses the open-request channel and device data.
	 */
	public static void sendRequest(ServerApi serverApi,ActionData data,Type type,CoreHolder.TaskCallback<Response<?>> callback,CoreHolder.PreCallback<Response<?>> preCallback){
		Request req = buildOpenRequest();
		sendRequest(req, serverApi, data, type, callback, preCallback);
	}
	
	public static void sendRequest(Request req,ServerApi serverApi,ActionData data,Type type,CoreHolder.TaskCallback<Response<?>> callback,CoreHolder.PreCallback<Response<?>> preCallback){
		req.setAction(serverApi.getAction(), data);
		// The action is set on req before req is passed as the body. Both callbacks are registered
		// before execute.
		CoreHolder.createToolKit().url(serverApi.getUrl()).post().body(req).responseType(type).parseResponse().preCallback(preCallback).callback(callback).execute();
	}
	
	public static String getSerialNumber(){
		return getSerial("");
	}
	
	@SuppressWarnings("unused")
	private static String getSerial(String defaultValue){
		// The defaultValue argument is ignored; the value is always Build.SERIAL.
		return Build.SERIAL;
	}
	
}
