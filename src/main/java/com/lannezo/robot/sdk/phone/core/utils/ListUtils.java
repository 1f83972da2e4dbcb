/*
 * Groups static helpers. Two int fragment arguments are put into a Bundle under fixed keys and
 * read back with -1 as the default. Lists are tested for null or no elements, a one-character
 * delimiter string is exposed, and a screen receiver forwards screen-on and screen-off broadcasts
 * to one static listener.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

public class ListUtils {
	/**
	 * fragment param<br>
	 * @param bundle
	 * @param param1
	 */
	public static void putParam1(Bundle bundle,int param1){
		bundle.putInt("param_int_1", param1);
	}
	
	public static void putParam2(Bundle bundle,int param2){
		bundle.putInt("param_int_2", param2);
	}
	
	/**
	 * Returns -1 both when the fragment has no arguments and when the key was never put, so a
	 * stored -1 can't be told apart from an absent value.
	 */
	public static int getParam1(Fragment fragment){
		Bundle bundle = fragment.getArguments();
		if(null != bundle){
			return bundle.getInt("param_int_1", -1);
		}
		return -1;
	}
	
	public static int getParam2(Fragment fragment) {
		Bundle bundle = fragment.getArguments();
		if(null != bundle){
			return bundle.getInt("param_int_2", -1);
		}
		return -1;
	}
	
	public static boolean isEmpty(List<?> list){
		if(null == list || list.size() <= 0){
			return true;
		}
		return false;
		
	}
	
	// delimiter made of the single control byte 0x01.
	private static final byte[] controlBytes = new byte[] {(byte)0x01};
    public static final String delimiter = new String(controlBytes);
    
    public interface ScreenListener{
    	public void onScreenOn();
    	public void onScreenOff();
    }
    
    private static ScreenListener listener;
    
    /**
     * The static listener is dereferenced without a null check, so it must be set before this
     * receiver gets a screen broadcast; any other action is ignored.
     */
    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
			if(Intent.ACTION_SCREEN_ON.equals(action))
			{
				listener.onScreenOn();
			}
			else if(Intent.ACTION_SCREEN_OFF.equals(action))
			{
				listener.onScreenOff();
			}	
		}   	
    };
}
