// Stand-in for the native push SDK: keeps a link to the platform server of its net info open (connecting
// again 2 s after it drops), registers the net info's user id for pushes with a 0x1001 frame
// (<Root Id="id"><Client><PushLogin/></Client></Root>), and hands every received frame to APCallBack(byte[]).
package com.ndk.api;

import com.ndk.api.NetCore.Link;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PushCore {

	public static long APOpenHandle() {
		return NetCore.open("APCallBack");
	}

	public static int APSetCallBack(long h, Object obj) {
		return NetCore.NCSetCallBack(h, obj);
	}

	public static int APSetNetInfo(long h, byte[] info, int len) {
		int ret = NetCore.NCSetNetInfo(h, info, len);
		Link l = NetCore.link(h);
		if (ret != 0)
			return ret;
		try {
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root Id=\"" + l.m_strId
					+ "\"><Client><PushLogin/></Client></Root>").getBytes("UTF-8");
			l.m_abtHello = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(0x1001).putInt(body.length).put(body).array();
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
		return 0;
	}

	/** Returns at once; the link connects on its own thread. */
	public static int APStartRun(long h) {
		Link l = NetCore.link(h);
		if (l == null)
			return -1;
		l.m_bRetry = true;
		l.start();
		return 0;
	}

	public static int APStopRun(long h) {
		return NetCore.NCStopRun(h);
	}

	public static int APCloseHandle(long h) {
		return NetCore.NCCloseHandle(h);
	}
}
