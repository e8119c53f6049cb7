/*
 * Wraps android.util.Log.e, ignoring calls with a null tag or message and printing nothing when
 * DEBUG is false. The one-argument forms log under the fixed tag sample_sdk.
 */
package cn.obvifen.sdk.common.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "sample_sdk";
	private static boolean DEBUG = true;
	
	public static void print_red(String tag, String msg){
        if(tag != null && msg != null){
            if(DEBUG){
                Log.e(tag, msg + "");
            }
        }
	}
	
	public static void print_red(String msg){
    	if(msg != null) {
    		print_red(TAG, msg);
    	}
	}
	
	public static void e(String msg){
    	if(msg != null) {
    		print_red(TAG, msg + "");
    	}
	}
	
	public static void e(String tag,String msg){
    	if(msg != null && tag != null) {
    		print_red(tag, msg + "");
    	}
	}
}
