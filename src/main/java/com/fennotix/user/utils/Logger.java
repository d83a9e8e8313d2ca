/*
 * Wraps android.util.Log behind a process-wide switch; every level method logs only while enabled,
 * and logging starts off.
 */
package com.fennotix.user.utils;

import android.util.Log;

public final class Logger {
	
	/**
	 * volatile so a toggle made on one thread is seen by logging calls on other threads without
	 * locking.
	 */
	private static volatile boolean enabled = false;
	
	private Logger() {
		
	}
	
	public static void enable() {
		enabled = true;
	}
	
	public static void disable() {
		enabled = false;
	}
	
	public static void verbose(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}	
	
	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
	
	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
	
	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
