/*
 * Wraps android.util.Log with one method per level, each forwarding tag and message only while
 * PERSIST_DEBUG is true.
 */
package com.fenrinor.voicemanager.utils;

public class Log {
	/**
	 * Being a compile-time constant, setting this false silences all five methods.
	 */
	private static final boolean PERSIST_DEBUG = true;

	public static void i(String tag, String msg) {
		if(PERSIST_DEBUG)
			android.util.Log.i(tag, msg);
	}
	
	public static void d(String tag, String msg) {
		if(PERSIST_DEBUG)
			android.util.Log.d(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		if(PERSIST_DEBUG)
			android.util.Log.e(tag, msg);
	}
	
	public static void w(String tag, String msg) {
		if(PERSIST_DEBUG)
			android.util.Log.w(tag, msg);
	}
	
	public static void v(String tag, String msg) {
		if(PERSIST_DEBUG)
			android.util.Log.v(tag, msg);
	}
}
