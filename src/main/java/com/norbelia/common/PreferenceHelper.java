/*
 * Reads and writes typed values in the default SharedPreferences of the Context given at
 * construction. Getters return the default when the key is absent, and SharedPreferences throws
 * ClassCastException if the key holds another type. Each setter opens its own editor and commits
 * synchronously, returning whether the write succeeded, so several sets mean several separate
 * writes.
 */
package com.norbelia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceHelper {
	private static PreferenceHelper instance;

	/**
	 * Not synchronized; the first caller's Context fixes which preferences the shared instance
	 * uses.
	 */
	public static PreferenceHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context);
		}
		return instance;
	}

	private SharedPreferences prefs;

	public PreferenceHelper(final Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public int getInt(final String key, final int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public long getLong(final String key, final long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public String getString(final String key, final String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public boolean setBoolean(final String key, final boolean value) {
		final Editor editor = prefs.edit();
		return editor.putBoolean(key, value).commit();
	}

	public boolean setInt(final String key, final int value) {
		final Editor editor = prefs.edit();
		return editor.putInt(key, value).commit();
	}

	public boolean setLong(final String key, final long value) {
		final Editor editor = prefs.edit();
		return editor.putLong(key, value).commit();
	}

	public boolean setString(final String key, final String value) {
		final Editor editor = prefs.edit();
		return editor.putString(key, value).commit();
	}
}
