/*
 * Thin wrappers over android.util.Log at debug, info and error levels, each gated by enable(),
 * which returns true. Object-taking overloads use the object's simple class name as the tag, or
 * MyLog for null. String-taking overloads use the string itself, and Java picks them whenever the
 * first argument's static type is String.
 */
package com.norbelia.common;

import android.util.Log;

public final class LogUtils {
	public static void d(final Object object, final String msg) {
		d(object, msg, null);
	}

	public static void d(final Object object, final String s,
			final Throwable t) {
		if (enable()) {
			String name = (object == null) ? "MyLog" : object.getClass()
					.getSimpleName();
			if (t == null) {
				Log.d(name, s);
			} else {
				Log.d(name, s, t);
			}
		}
	}

	public static void d(final String TAG, final String msg) {
		if (enable()) {
			Log.d(TAG, msg);
		}
	}

	public static void d(final String msg, final Throwable t) {
		// Only an Object-tag three-argument d exists, so this logs under MyLog.
		d(null, msg, t);
	}

	public static void e(final Object object, final String msg) {
		e(object, msg, null);
	}

	public static void e(final Object object, final String s,
			final Throwable t) {
		if (enable()) {
			String name = (object == null) ? "MyLog" : object.getClass()
					.getSimpleName();
			if (t == null) {
				Log.e(name, s);
			} else {
				Log.e(name, s, t);
			}
		}
	}

	public static void e(final String TAG, final String msg) {
		if (enable()) {
			Log.e(TAG, msg);
		}
	}

	public static void e(final String TAG, final String msg,
			final Throwable t) {
		if (enable()) {
			Log.e(TAG, msg, t);
		}
	}

	public static void e(final String msg, final Throwable t) {
		// For a null literal Java picks the more specific String-tag overload, so the tag passed
		// to Log is null rather than MyLog; i(String, Throwable) behaves the same way.
		e(null, msg, t);
	}

	public static boolean enable() {
		return true;
	}

	public static void i(final Object object, final String msg) {
		i(object, msg, null);
	}

	public static void i(final Object object, final String s,
			final Throwable t) {
		if (enable()) {
			String name = (object == null) ? "MyLog" : object.getClass()
					.getSimpleName();
			if (t == null) {
				Log.i(name, s);
			} else {
				Log.i(name, s, t);
			}
		}
	}

	public static void i(final String TAG, final String msg) {
		if (enable()) {
			Log.i(TAG, msg);
		}
	}

	public static void i(final String TAG, final String msg,
			final Throwable t) {
		if (enable()) {
			Log.i(TAG, msg, t);
		}
	}

	public static void i(final String msg, final Throwable t) {
		i(null, msg, t);
	}
}
