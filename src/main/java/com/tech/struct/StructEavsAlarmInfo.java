/*
 * Holds one alarm record, each field reached through its own getter and setter with no checks,
 * conversion or defaults. Unset strings stay null and unset ints stay 0. Text, code, times, record
 * and picture are all kept as strings exactly as supplied, and nothing here parses them.
 */
package com.tech.struct;

public class StructEavsAlarmInfo {
	private String alarmText;
	private String alarmCode;
	/**
	 * isDealWith is an int rather than a boolean, and this class puts no range on it.
	 */
	private int isDealWith;
	private String alarmDateTime;
	/**
	 * channel and defenceArea are plain ints with no bounds checked here.
	 */
	private int channel;
	private int defenceArea;
	/**
	 * The dealWithing id and time and the dealWith id and time are two independent pairs; setting
	 * one leaves the other untouched.
	 */
	private String dealWithingId;
	private String dealWithingTime;
	private String delWithRemark;
	private String dealWithId;
	private String dealWithTime;
	private String alarmRecord;
	private String alarmPicture;

	public String getAlarmText() { return alarmText; }
	public void setAlarmText(String alarmText) { this.alarmText = alarmText; }
	public String getAlarmCode() { return alarmCode; }
	public void setAlarmCode(String alarmCode) { this.alarmCode = alarmCode; }
	public int getIsDealWith() { return isDealWith; }
	public void setIsDealWith(int isDealWith) { this.isDealWith = isDealWith; }
	public String getAlarmDateTime() { return alarmDateTime; }
	public void setAlarmDateTime(String alarmDateTime) { this.alarmDateTime = alarmDateTime; }
	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public int getDefenceArea() { return defenceArea; }
	public void setDefenceArea(int defenceArea) { this.defenceArea = defenceArea; }
	public String getDealWithingId() { return dealWithingId; }
	public void setDealWithingId(String dealWithingId) { this.dealWithingId = dealWithingId; }
	public String getDealWithingTime() { return dealWithingTime; }
	public void setDealWithingTime(String dealWithingTime) { this.dealWithingTime = dealWithingTime; }
	public String getDelWithRemark() { return delWithRemark; }
	public void setDelWithRemark(String delWithRemark) { this.delWithRemark = delWithRemark; }
	public String getDealWithId() { return dealWithId; }
	public void setDealWithId(String dealWithId) { this.dealWithId = dealWithId; }
	public String getDealWithTime() { return dealWithTime; }
	public void setDealWithTime(String dealWithTime) { this.dealWithTime = dealWithTime; }
	public String getAlarmRecord() { return alarmRecord; }
	public void setAlarmRecord(String alarmRecord) { this.alarmRecord = alarmRecord; }
	public String getAlarmPicture() { return alarmPicture; }
	public void setAlarmPicture(String alarmPicture) { this.alarmPicture = alarmPicture; }
}
