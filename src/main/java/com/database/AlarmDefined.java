/*
 * Maps each four-digit alarm code to the string resource that names it; the table is filled once
 * when the class loads.
 */
package com.database;

import com.pelvovik.R;

import java.util.HashMap;
import java.util.Map;

/** Contact ID alarm codes and the string shown for each. */
public class AlarmDefined {
	/**
	 * A code not listed here gives null from get.
	 */
	public static final Map<String, Integer> ALARM = new HashMap<String, Integer>();

	static {
		ALARM.put("1110", R.string.alarm_1110);
		ALARM.put("1120", R.string.alarm_1120);
		ALARM.put("1130", R.string.alarm_1130);
		ALARM.put("1137", R.string.alarm_1137);
		ALARM.put("1401", R.string.alarm_1401);
		ALARM.put("1406", R.string.alarm_1406);
		ALARM.put("3401", R.string.alarm_3401);
		ALARM.put("3441", R.string.alarm_3441);
	}
}
