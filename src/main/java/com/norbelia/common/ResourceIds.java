/*
 * Holds fixed integer resource IDs; FormatUtils passes four of them to getTextArray for its unit
 * and suffix arrays.
 */
package com.norbelia.common;

public final class ResourceIds {
	public final static int UMageList = 2131034112;
	public final static int UMgenderList = 2131034113;
	public final static int byte_units = 2131034114;
	public final static int byte_units_short = 2131034115;
	public final static int time_units = 2131034116;
	public final static int datetime_before = 2131034117;
}
