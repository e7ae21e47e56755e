/*
 * Pairs a user id with an arming state; only getters are declared here.
 */
package com.tech.struct;

/** userStatus: 0 disarmed, 1 stay, 2 armed. */
public class StructDeviceHostStatus {
	private String userId;
	private int userStatus;

	public String getUserId() { return userId; }
	public int getUserStatus() { return userStatus; }
}
