/*
 * Plain holder for one alarm record: identifier strings, user, alarm and zone names, and two int
 * fields, each read and written through its own getter and setter. Nothing is checked or
 * defaulted, so unset strings stay null and unset ints stay 0.
 */
package com.tech.struct;

public class StructAlarmInfo {
	private String cid;
	private int ch;
	private int zone;
	private String userId;
	private String userName;
	private String alarmName;
	private String zoneName;
	private String alarmId;

	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public int getCh() { return ch; }
	public void setCh(int ch) { this.ch = ch; }
	public int getZone() { return zone; }
	public void setZone(int zone) { this.zone = zone; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getAlarmName() { return alarmName; }
	public void setAlarmName(String alarmName) { this.alarmName = alarmName; }
	public String getZoneName() { return zoneName; }
	public void setZoneName(String zoneName) { this.zoneName = zoneName; }
	public String getAlarmId() { return alarmId; }
	public void setAlarmId(String alarmId) { this.alarmId = alarmId; }
}
