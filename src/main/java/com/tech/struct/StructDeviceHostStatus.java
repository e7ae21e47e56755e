package com.tech.struct;

/** userStatus: 0 disarmed, 1 stay, 2 armed. */
public class StructDeviceHostStatus {
	private String userId;
	private int userStatus;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public int getUserStatus() { return userStatus; }
	public void setUserStatus(int userStatus) { this.userStatus = userStatus; }
}
