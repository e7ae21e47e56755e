/*
 * Plain holder of one user's basic record, with every field a string read and written through its
 * own accessor pair. The end time is kept as unparsed text. Nothing is checked or defaulted, so
 * unset fields stay null.
 */
package com.tech.struct;

public class StructComUserBasicInfoEx1 {
	private String userID;
	private String psw;
	private String userName;
	private String areaName;
	private String endTime;
	private String address2;

	public String getUserID() { return userID; }
	public void setUserID(String userID) { this.userID = userID; }
	public String getPsw() { return psw; }
	public void setPsw(String psw) { this.psw = psw; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getAreaName() { return areaName; }
	public void setAreaName(String areaName) { this.areaName = areaName; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getAddress2() { return address2; }
	public void setAddress2(String address2) { this.address2 = address2; }
}
