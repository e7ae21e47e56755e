/*
 * Carries one switch control; NetSingleton.ctrlDevice sends all five fields, switchID as a string
 * and the four ints as signed 32-bit values, in a Home CtrlSwitch request.
 */
package com.network;

public class DevicePacket {
	private String switchID;
	private int isEnable;
	private int elecType;
	private int status;
	private int reserved;

	public String getSwitchID() { return switchID; }
	public void setSwitchID(String switchID) { this.switchID = switchID; }
	public int getIsEnable() { return isEnable; }
	public void setIsEnable(int isEnable) { this.isEnable = isEnable; }
	public int getElecType() { return elecType; }
	public void setElecType(int elecType) { this.elecType = elecType; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getReserved() { return reserved; }
	public void setReserved(int reserved) { this.reserved = reserved; }
}
