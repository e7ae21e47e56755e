package com.network;

import com.tech.io.ReverseDataInput;

import java.io.DataInput;
import java.io.IOException;

/**
 * A host's alarm state, the 16-byte body of CMD_ALARM_UPDATE (0x9010): int CID code, short channel,
 * short zone, char[8] host id. The user name, zone name and alarm id are not on that wire.
 */
public class EavsAlarmStatus {
	private String alarmStatus;
	private int alarmCh;
	private int alarmZoneNum;
	private String alarmUserId;
	private String alarmUserName;
	private String zoneName;
	private String alarmId;

	public void readObject(DataInput in) throws IOException {
		alarmStatus = String.valueOf(in.readInt());
		alarmCh = in.readShort();
		alarmZoneNum = in.readShort();
		alarmUserId = ReverseDataInput.readString(in, 8);
	}

	public String getAlarmStatus() { return alarmStatus; }
	public int getAlarmCh() { return alarmCh; }
	public int getAlarmZoneNum() { return alarmZoneNum; }
	public String getAlarmUserId() { return alarmUserId; }
	public String getAlarmUserName() { return alarmUserName; }
	public String getZoneName() { return zoneName; }
	public String getAlarmId() { return alarmId; }
}
