/*
 * Turns byte counts and durations into readable strings with unit suffixes taken from resource
 * string arrays. Each array is loaded on first use into a public static field and reused, so the
 * Context of the first call decides which resources are read. Negative inputs recurse on the
 * absolute value and get a leading minus sign.
 */
package com.norbelia.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FormatUtils {
	/**
	 * Decimal thresholds, used only by formatShortBytes to choose its unit.
	 */
	private static final int KB = 1000;
	private static final int MB = 1000000;
	public static CharSequence[] BYTE_UNITS, BYTE_UNITS_SHORT, DATETIME_BEFORE,
			TIME_UNITS;
	
	private static final int KB_BYTES = 1024;
	private static final int MB_BYTES = 1048576;
	private static final int GB_BYTES = 1073741824;
	private static final long TB_BYTES = 1099511627776l;
	
	private static final int MINUTE = 60000;
	private static final int HOUR = 3600000;
	private static final int DAY_MILLISECOND = 86400000;

	/**
	 * 获取单位字符串
	 */
	public static String formatBytes(final Context context, final long bytes) {
		if (null == BYTE_UNITS) {
			BYTE_UNITS = context.getResources().getTextArray(
					ResourceIds.byte_units);
		}
		if (bytes < 0) {
			return '-' + formatBytes(context, -bytes);
		} else {
			final StringBuilder out = new StringBuilder();
			int unit = 0;
			if (bytes < KB_BYTES) {
				out.append(String.valueOf(bytes));
				unit = 0;
			} else {
				if (bytes < MB_BYTES) {
					// Precision grows with the unit: for example, 1536 bytes gives 1.5 with
					// BYTE_UNITS[1], and 3145728 bytes gives 3.00 with BYTE_UNITS[2].
					out.append(String.format("%.1f", bytes / (double) KB_BYTES));
					unit = 1;
				} else if (bytes < GB_BYTES) {
					out.append(String.format("%.2f", bytes / (double) MB_BYTES));
					unit = 2;
				} else if (bytes < TB_BYTES) {
					out.append(String.format("%.3f", bytes / (double) GB_BYTES));
					unit = 3;
				} else {
					out.append(String.format("%.4f", bytes / (double) TB_BYTES));
					unit = 4;
				}
			}
			// Number and suffix are joined by one space; String.format uses the default locale, so
			// the decimal separator may be a comma.
			return out.append(' ').append(BYTE_UNITS[unit]).toString();
		}
	}

	public static String formatShortBytes(final Context context,
			final long bytes) {
		if (null == BYTE_UNITS_SHORT) {
			BYTE_UNITS_SHORT = context.getResources().getTextArray(
					ResourceIds.byte_units_short);
		}
		if (bytes < 0) {
			return '-' + formatShortBytes(context, -bytes);
		} else {
			final StringBuilder out = new StringBuilder();
			int unit = 0;
			// Chooses the unit by decimal thresholds but divides by binary sizes: 1000 bytes is
			// 1000/1024 = 0.977, printed as 1.0 with BYTE_UNITS_SHORT[1].
			if (bytes < KB) {
				out.append(String.valueOf(bytes));
			} else {
				if (bytes < MB) {
					out.append(String.format("%.1f", bytes / (double) KB_BYTES));
					unit = 1;
				} else if (bytes < 1000000000) {
					out.append(String.format("%.1f", bytes / (double) MB_BYTES));
					unit = 2;
				} else if (bytes < 1000000000000l) {
					out.append(String.format("%.1f", bytes / (double) GB_BYTES));
					unit = 3;
				} else {
					out.append(String.format("%.1f", bytes / (double) TB_BYTES));
					unit = 4;
				}
			}
			return out.append(' ').append(BYTE_UNITS_SHORT[unit]).toString();
		}
	}

	public static String getDateTimeBefore(final Context context,
			final long mills) {
		if (null == DATETIME_BEFORE) {
			DATETIME_BEFORE = context.getResources().getTextArray(
					ResourceIds.datetime_before);
		}
		// kk prints hours from 1 to 24 rather than 0 to 23.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",
				Locale.getDefault());
		try {
			// A mills value in the future gives a negative diff, and any gap under one second
			// leaves every unit at zero; both cases fall through to the absolute date below.
			final long diff = System.currentTimeMillis() - mills;
			final long seconds = diff / 1000;
			final long minutes = seconds / 60;
			final long hours = minutes / 60;
			final long days = hours / 24;
			// Months are 30-day blocks and years are 12 such months, that is 360 days; for
			// example, 400 days gives month 13 and year 1.
			final int month = (int) (days / 30);
			final int year = month / 12;
			// The largest nonzero unit wins, with suffixes indexed from 5 for years down to 0 for
			// seconds; 90 minutes ago gives hours 1 and returns 1 followed by DATETIME_BEFORE[2].
			if (0 < year) {
				return String.valueOf(year) + DATETIME_BEFORE[5];
			} else if (0 < month) {
				return String.valueOf(month) + DATETIME_BEFORE[4];
			} else if (1 <= days) {
				return String.valueOf(days) + DATETIME_BEFORE[3];
			} else if (1 <= hours) {
				return String.valueOf(hours) + DATETIME_BEFORE[2];
			} else if (1 <= minutes) {
				return String.valueOf(minutes) + DATETIME_BEFORE[1];
			} else if (1 <= seconds) {
				return String.valueOf(seconds) + DATETIME_BEFORE[0];
			}
		} catch (Exception e) {
			// Errors such as a suffix array shorter than six entries are logged, and then the
			// absolute date is returned.
			LogUtils.e(context, e.toString());
		}
		return sdf.format(mills);
	}
	
	/**
	 * 得到一个毫秒数的时间描述，友好地显示
	 */
	public static String prettyTime(Context context, final long milliseconds) {
		if (null == TIME_UNITS) {
			TIME_UNITS = context.getResources().getTextArray(
					ResourceIds.time_units);
		}
		if (milliseconds < 0) {
			return '-' + prettyTime(context, -milliseconds);
		} else {
			final StringBuilder out = new StringBuilder();
			int unit = 0;
			if (milliseconds < MINUTE) {
				// Under a minute, whole seconds are shown and %.0f rounds, so 59600 ms prints 60
				// with TIME_UNITS[0]; 90000 ms takes the next branch and prints 1.5 with
				// TIME_UNITS[1].
				out.append(String.format("%.0f", milliseconds / 1000.0));
			} else {
				if (milliseconds < HOUR) {
					out.append(String.format("%.1f", milliseconds / (double) MINUTE));
					unit = 1;
				} else if (milliseconds < DAY_MILLISECOND) {
					out.append(String.format("%.2f", milliseconds / (double) HOUR));
					unit = 2;
				} else {
					out.append(String.format("%.2f", milliseconds / (double) DAY_MILLISECOND));
					unit = 3;
				}
			}
			return out.append(' ').append(TIME_UNITS[unit]).toString();
		}
	}
}
