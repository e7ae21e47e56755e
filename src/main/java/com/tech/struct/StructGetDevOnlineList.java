/*
 * Reads a counted list of online-state records from a DataInput, appending each parsed
 * StructDevOnlineInfo in stream order.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An int count, then that many StructDevOnlineInfo. */
public class StructGetDevOnlineList {
	private List<StructDevOnlineInfo> devOnlineInfoList = new ArrayList<StructDevOnlineInfo>();

	public void readObject(DataInput in) throws IOException {
		// The count uses the stream's byte order, so little-endian data needs a ReverseDataInput;
		// a count of 0 or less reads nothing.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			StructDevOnlineInfo info = new StructDevOnlineInfo();
			info.readObject(in);
			devOnlineInfoList.add(info);
		}
	}

	public List<StructDevOnlineInfo> getDevOnlineInfoList() { return devOnlineInfoList; }
}
