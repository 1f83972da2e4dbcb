/*
 * Reports the device's connection as one enum value. getConnectionCode reduces the active
 * NetworkInfo to a numeric code, and getNetworkType turns that code into WIFI, NO_NETWORK or WAP,
 * or, for a direct mobile link, into a 2G/3G/4G class taken from the TelephonyManager network
 * type. isNetworkAvailable builds on that result. A connectivity receiver recomputes it on each
 * CONNECTIVITY_ACTION broadcast and hands it to an optional listener. One eagerly created instance
 * is shared through getInstance.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

public class NetworkUtil {
	private static final String TAG = NetworkUtil.class.getSimpleName();
	
	public enum NetworkType {
	    MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI, NO_NETWORK,WAP
	}

	private static NetworkUtil instance = new NetworkUtil();
	private NetworkUtil() {}

	public static NetworkUtil getInstance() {
	    return instance;
	}

	public boolean isNetworkAvailable(Context cxt) {
	    NetworkType nt = getNetworkType(cxt);
	    
	    // A mobile connection behind a proxy (WAP) counts as unavailable, just like no network at
	    // all.
	    if (nt == NetworkType.NO_NETWORK || nt == NetworkType.WAP) {
	        return false;
	    } else {
	    	return true;
	    }
	}
	
	public NetworkType getNetworkType(Context ctx) {
		int type = getConnectionCode(ctx);
		NetworkType t = NetworkType.MOBILE_2G;
		
		// connection codes: 4 wifi, 0 none, 1 mobile through a proxy (wap)
		if (type == 4) return NetworkType.WIFI;
		if (type == 0) return NetworkType.NO_NETWORK;
		if (type == 1) return NetworkType.WAP;
		
		// mobile network
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Only code 5 (mobile without proxy) gets here. UNKNOWN, GPRS, EDGE and CDMA map to 2G and
		// LTE maps to 4G. Every other type, for example UMTS or HSDPA, falls to the default and is
		// reported as 3G.
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
			t = NetworkType.MOBILE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			t = NetworkType.MOBILE_4G;
			break;
		default:
			t = NetworkType.MOBILE_3G;
			break;
		}
		return t;
	}

	/**
	 * @return 4 for wifi, 5 for mobile without proxy, 1 for mobile with proxy, 0 for no connection
	 */
	private static int getConnectionCode(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not connected, yields 0. So does a connected network
		// whose type name is neither WIFI nor MOBILE, such as ETHERNET.
		if ((activeNetInfo != null) && (activeNetInfo.isConnected())) {
			String name = activeNetInfo.getTypeName();
			if (name.equalsIgnoreCase("WIFI")) {
				return 4;
			}
			
			if (name.equalsIgnoreCase("MOBILE")) {
				// TextUtils.isEmpty treats a null host the same as an empty one, so code 5 means
				// no default proxy host is set.
				if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
					return 5;
				}
				return 1;
			}
		}
		
		return 0;
	}
	
    private NetworkChangeListener listener;

    public interface NetworkChangeListener {
        public void onNetworkChanged(NetworkType nt);
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	// The type is recomputed from the live ConnectivityManager state rather than read from
        	// the intent extras, and it is logged even when no listener is set.
        	if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkType nt = getNetworkType(context);
				if (listener != null) {
                    listener.onNetworkChanged(nt);
                }
				Log.d("net", "ischange is not change ......the status is:" + nt);
        	}
		}
	};
}
