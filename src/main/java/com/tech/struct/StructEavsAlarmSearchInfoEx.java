/*
 * Plain search-parameter holder for a camId, a user name and two alarmDateTime strings. Each value
 * is kept exactly as given, with no parsing or check of its content.
 */
package com.tech.struct;

public class StructEavsAlarmSearchInfoEx {
	private String camId;
	private String userName;
	private String alarmDateTimeS;
	private String alarmDateTimeE;

	public String getCamId() { return camId; }
	public void setCamId(String camId) { this.camId = camId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getAlarmDateTimeS() { return alarmDateTimeS; }
	public void setAlarmDateTimeS(String alarmDateTimeS) { this.alarmDateTimeS = alarmDateTimeS; }
	public String getAlarmDateTimeE() { return alarmDateTimeE; }
	public void setAlarmDateTimeE(String alarmDateTimeE) { this.alarmDateTimeE = alarmDateTimeE; }
}
