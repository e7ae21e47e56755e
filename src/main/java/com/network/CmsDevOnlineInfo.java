/*
 * Mutable record for one device row, with setters and getters and no checks; MaSingleton keeps the
 * selected row and counts it online when isOnline is above 0.
 */
package com.network;

/** One device of the online list; devStatus -1 unknown, 0 disarmed, 1 stay, 2 armed. */
public class CmsDevOnlineInfo {
	private String userId;
	private String password;
	private String userName;
	private long devType;
	private int isOnline;
	/**
	 * Starts at -1 so a row whose status was never set reads as unknown rather than disarmed (0).
	 */
	private int devStatus = -1;
	private String areaName;
	private int areaIndex;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public long getDevType() { return devType; }
	public void setDevType(long devType) { this.devType = devType; }
	public int getIsOnline() { return isOnline; }
	public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
	public int getDevStatus() { return devStatus; }
	public void setDevStatus(int devStatus) { this.devStatus = devStatus; }
	public String getAreaName() { return areaName; }
	public void setAreaName(String areaName) { this.areaName = areaName; }
	public int getAreaIndex() { return areaIndex; }
	public void setAreaIndex(int areaIndex) { this.areaIndex = areaIndex; }
}
