/*
 * Wraps a list of alarm records; the getter returns that live list for callers to fill.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructEavsAlarmInfoList {
	private List<StructEavsAlarmInfo> listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();

	public List<StructEavsAlarmInfo> getListEavsAlarmInfo() { return listEavsAlarmInfo; }
}
