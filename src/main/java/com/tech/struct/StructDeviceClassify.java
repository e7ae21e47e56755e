package com.tech.struct;

import java.util.HashMap;

/** A row of the sub-device list: type 0 group header, 1 device; deviceIndex is its index in the raw list. */
public class StructDeviceClassify {
	private int type;
	private HashMap<String, Object> devMap;
	private int deviceIndex;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public HashMap<String, Object> getDevMap() { return devMap; }
	public void setDevMap(HashMap<String, Object> devMap) { this.devMap = devMap; }
	public void setDeviceIndex(int deviceIndex) { this.deviceIndex = deviceIndex; }
}
