package com.network;

import com.tech.io.ReverseDataInput;

import java.io.DataInput;
import java.io.IOException;

/** A message pushed to phones (body of 0x08): GBK char[32] time, char[64] title, char[256] text. */
public class CmsMessagePushLogNewInfo {
	private String pushTime;
	private String messageTitle;
	private String messageCon;

	public void readObject(DataInput in) throws IOException {
		pushTime = ReverseDataInput.readString(in, 32);
		messageTitle = ReverseDataInput.readString(in, 64);
		messageCon = ReverseDataInput.readString(in, 256);
	}

	public String getPushTime() { return pushTime; }
	public String getMessageTitle() { return messageTitle; }
	public String getMessageCon() { return messageCon; }
}
