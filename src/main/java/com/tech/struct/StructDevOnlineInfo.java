package com.tech.struct;

import com.tech.io.ReverseDataInput;

import java.io.DataInput;
import java.io.IOException;

/** A pushed online state: char[32] userId, char[64] userName (GBK), int isOnline (1 online). */
public class StructDevOnlineInfo {
	private String userId;
	private String userName;
	private int isOnline;

	public void readObject(DataInput in) throws IOException {
		userId = ReverseDataInput.readString(in, 32);
		userName = ReverseDataInput.readString(in, 64);
		isOnline = in.readInt();
	}

	public String getUserId() { return userId; }
	public String getUserName() { return userName; }
	public int getIsOnline() { return isOnline; }
}
