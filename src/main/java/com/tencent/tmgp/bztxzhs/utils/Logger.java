/*
 * Writes every message at error level through android.util.Log while DEBUG is true, skipping null
 * tags or messages and using TAG when no tag is given.
 */
package com.tencent.tmgp.bztxzhs.utils;

import android.util.Log;

public class Logger {
	
	private final static String TAG = "obvifen_sdk";
	/**
	 * Setting this to false silences all output, since every method routes through print_red.
	 */
	private static boolean DEBUG = true;
	
	/**
	 * 打印红色的日志
	 * @param where
	 * @param msg
	 */
	public static void print_red(String where,String msg){
		if (where != null && msg != null)
		{
			if (DEBUG){
				Log.e(where, msg+"");
			}
		}
		
	}
	public static void print_red(String msg){
		if (msg != null)
		{
			print_red(TAG,msg);
		}
		
	}
	
	
	public static void e(String msg){
		if (msg != null)
		{
			print_red(TAG,msg+"");
		}
		
	}
	public static void e(String where,String msg){
		if (where != null && msg != null)
		{
			print_red(where,msg+"");
		}
		
	}
}
