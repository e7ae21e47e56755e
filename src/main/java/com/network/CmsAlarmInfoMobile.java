/*
 * Holds one pushed text alarm that only readObject fills and the getters expose; no code here
 * writes the fields otherwise, so a record that was never read returns nulls and zeros.
 */
package com.network;

import com.tech.io.ReverseDataInput;

import java.io.DataInput;
import java.io.IOException;

/** A text alarm pushed by the platform (body of 0x1098 after its first int); strings are GBK char[N]. */
public class CmsAlarmInfoMobile {
	private String alarmID;
	private String alarmCode;
	private int streamingType;
	private int channel;
	private int defenceArea;
	private String userID;
	private String userName;
	private String alarmCodeName;
	private String zoneName;

	/**
	 * Reads a fixed 276-byte record in wire order: 32+8 bytes of strings, three ints (12), then
	 * 32+64+64+64; reordering any line shifts every later field.
	 */
	public void readObject(DataInput in) throws IOException {
		alarmID = ReverseDataInput.readString(in, 32);
		alarmCode = ReverseDataInput.readString(in, 8);
		streamingType = in.readInt();
		channel = in.readInt();
		defenceArea = in.readInt();
		userID = ReverseDataInput.readString(in, 32);
		userName = ReverseDataInput.readString(in, 64);
		alarmCodeName = ReverseDataInput.readString(in, 64);
		zoneName = ReverseDataInput.readString(in, 64);
	}

	public String getAlarmID() { return alarmID; }
	public String getAlarmCode() { return alarmCode; }
	public int getStreamingType() { return streamingType; }
	public int getChannel() { return channel; }
	public int getDefenceArea() { return defenceArea; }
	public String getUserID() { return userID; }
	public String getUserName() { return userName; }
	public String getAlarmCodeName() { return alarmCodeName; }
	public String getZoneName() { return zoneName; }
}
