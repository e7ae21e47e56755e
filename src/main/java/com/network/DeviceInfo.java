/*
 * Groups a switch's state and timer with its display name and area number;
 * NetSingleton.setDeviceTimer dereferences switchInfo and switchTimer and encodes deviceName as
 * GBK hex, so all three must be set before that call.
 */
package com.network;

public class DeviceInfo {
	private SwitchInfo switchInfo;
	private SwitchTimer switchTimer;
	private String deviceName;
	private int areaNum;
	private String areaName;

	public SwitchInfo getSwitchInfo() { return switchInfo; }
	public void setSwitchInfo(SwitchInfo switchInfo) { this.switchInfo = switchInfo; }
	public SwitchTimer getSwitchTimer() { return switchTimer; }
	public void setSwitchTimer(SwitchTimer switchTimer) { this.switchTimer = switchTimer; }
	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	public int getAreaNum() { return areaNum; }
	public void setAreaNum(int areaNum) { this.areaNum = areaNum; }
	public String getAreaName() { return areaName; }
	public void setAreaName(String areaName) { this.areaName = areaName; }
}
