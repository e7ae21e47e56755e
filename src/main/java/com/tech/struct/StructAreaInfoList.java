/*
 * Wraps a list of areas; the getter returns the live list, which callers fill in place.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructAreaInfoList {
	private List<StructAreaInfo> listAreaInfo = new ArrayList<StructAreaInfo>();

	public List<StructAreaInfo> getListAreaInfo() { return listAreaInfo; }
}
