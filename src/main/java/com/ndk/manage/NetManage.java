/*
 * Keeps one process-wide connection through a native NetCore handle and moves it through closed,
 * logging-in and online states. send builds each request into a frame, records the Handler per
 * command code and holds frames back while the login reply is outstanding. NCCallBack, run on the
 * SDK's thread, reads the command from each incoming frame, parses the XML behind an 8-byte
 * header, turns its fields into the struct for that command, stores online lists in MaDataBase and
 * posts the result. checkHandle or login must run first so the handle exists.
 */
package com.ndk.manage;

import android.content.Intent;
import android.os.Handler;

import com.MaApplication;
import com.database.MaDataBase;
import com.ndk.api.NetCore;
import com.network.CmsDevOnlineInfo;
import com.network.DeviceInfo;
import com.network.DevicePacket;
import com.network.EavsNetworkPara;
import com.network.SwitchInfo;
import com.network.SwitchTimer;
import com.tech.struct.StructAreaInfo;
import com.tech.struct.StructAreaInfoList;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructHeader;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The connection to the platform server through the SDK (NetCore). Each request is an XmlDevice document in a
 * frame whose command is the msg.what of its reply; the server answers with the same command, and the reply
 * goes to the Handler that last asked for that code (handler-less calls use the last Handler given) as
 * Message(what, arg1, obj). Requests sent while the login runs wait for its reply.
 */
public class NetManage {
	/**
	 * send queues frames only in STATE_LOGIN; the 4096 reply moves the state to STATE_ONLINE on
	 * success and to STATE_CLOSED otherwise.
	 */
	private static final int STATE_CLOSED = 0, STATE_LOGIN = 1, STATE_ONLINE = 2;
	private static final NetManage s_singleton = new NetManage();
	/**
	 * Command code to the Handler that sent it last; concurrent because send writes it on the
	 * caller's thread while NCCallBack reads it on the SDK thread.
	 */
	private final Map<Integer, Handler> m_mapHandler = new ConcurrentHashMap<Integer, Handler>();
	/**
	 * UserId to {Chs, Did} from the latest online list, read by setStuctSingleDevList.
	 */
	private final Map<String, String[]> m_mapChannel = new ConcurrentHashMap<String, String[]>();
	/**
	 * Frames held during login; both send and the 4096 reply use this list as their lock.
	 */
	private final List<byte[]> m_listPending = new ArrayList<byte[]>();
	private long m_hNet;
	private volatile int m_s32State;
	private StructNetInfo m_stNetInfo;
	private Handler m_handler;
	private String m_strDevId;
	private List<StructSingleDev> m_listSingleDev = new ArrayList<StructSingleDev>();
	private int m_s32Permiss, m_s32ConnType;
	private boolean m_bP2p, m_bNeedAck;

	public static NetManage getSingleton() {
		return s_singleton;
	}

	public boolean checkHandle() {
		if (m_hNet == 0) {
			// Opened only while the handle is 0, and this object is registered so the SDK delivers
			// frames to NCCallBack.
			m_hNet = NetCore.NCOpenHandle();
			NetCore.NCSetCallBack(m_hNet, this);
		}
		return m_hNet != 0;
	}

	public void stopRun() {
		// Back to closed, so sends after this go straight to the SDK instead of the queue.
		m_s32State = STATE_CLOSED;
		NetCore.NCStopRun(m_hNet);
	}

	public void finalClose() {
		NetCore.NCCloseHandle(m_hNet);
		// A zero handle makes the next checkHandle open a new one; frames still queued are
		// dropped.
		m_hNet = 0;
		synchronized (m_listPending) {
			m_listPending.clear();
		}
	}

	public long getManage() {
		return m_hNet;
	}

	boolean isLogin() {
		return m_s32State == STATE_ONLINE;
	}

	public void setNetInfo(StructNetInfo netInfo) {
		m_stNetInfo = netInfo;
	}

	/** Connects and logs in; the reply is 4096 with arg1 0, 0x75 (no such user), 0x70 (wrong password) or -10. */
	public void login(Handler handler) {
		m_handler = handler;
		checkHandle();
		// Any earlier run is stopped before new net info is given to the handle.
		stopRun();
		try {
			ByteArrayOutputStream info = m_stNetInfo.getByteArrayOutputStream();
			NetCore.NCSetNetInfo(m_hNet, info.toByteArray(), info.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (NetCore.NCStartRun(m_hNet) != 0) {
			// A failed start is reported at once with arg1 -10, and the state stays closed from
			// stopRun.
			handler.obtainMessage(4096, -10, 0).sendToTarget();
			return;
		}
		// Set before the login request is sent, so requests made right after login() wait in the
		// queue; send lets 4096 itself through.
		m_s32State = STATE_LOGIN;
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Id", XmlDevice.setStrValue(m_stNetInfo.getId()));
		hm.put("Psw", XmlDevice.setStrValue(m_stNetInfo.getPsw()));
		hm.put("Type", XmlDevice.setS32Value(m_stNetInfo.getType()));
		hm.put("Did", XmlDevice.setStrValue(m_stNetInfo.getDid()));
		send(handler, 4096, XmlDevice.setSimplePara("", "Client", "Login", hm));
	}

	public boolean isHadP2p() {
		return m_bP2p;
	}

	public int getConnectType() {
		return m_s32ConnType;
	}

	/** Bit n of the login's permissions: 0 preview, 12 talkback, 17 arm and disarm. */
	public boolean isPermiss(int n) {
		// E.g. m_s32Permiss 0x20001 has bits 0 and 17 set: isPermiss(0) and isPermiss(17) are
		// true, isPermiss(12) false.
		return (m_s32Permiss >> n & 1) == 1;
	}

	public boolean isNeedResponseAlarm() {
		return m_bNeedAck;
	}

	/** The online list after login: written to the online table, then 4129 to the login's Handler. */
	public void getOnlineDev() {
		// The same request as the overload below under another code: both write the online table
		// when Err is 0, but 4129 reports arg1 as Err and 4099 as -Err.
		send(m_handler, 4129, client("GetOnlineDev", new HashMap<String, String>()));
	}

	public void getOnlineDev(Handler handler) {
		send(handler, 4099, client("GetOnlineDev", new HashMap<String, String>()));
	}

	public void getAllAreaInfo(Handler handler) {
		send(handler, 4149, client("GetAreaList", new HashMap<String, String>()));
	}

	public void setDeviceInfo(String userId) {
		m_strDevId = userId;
	}

	/** The channels of the device, from the last online list (Chs and Did of its entry). */
	public void setStuctSingleDevList(CmsDevOnlineInfo info) {
		String[] chs = m_mapChannel.get(info.getUserId());
		List<StructSingleDev> list = new ArrayList<StructSingleDev>();
		// Chs gives the channel count, e.g. "4" makes channels 0 to 3; a device missing from the
		// last list gets one channel 0 with an empty Did.
		for (int i = 0; i < (chs == null ? 1 : Integer.parseInt(chs[0])); i++) {
			StructSingleDev dev = new StructSingleDev();
			dev.setUserId(info.getUserId());
			dev.setCh(i);
			dev.setDid(chs == null ? "" : chs[1]);
			list.add(dev);
		}
		m_listSingleDev = list;
	}

	public List<StructSingleDev> getStructSingleDevList() {
		return m_listSingleDev;
	}

	/** 38928 with arg1 1 disarmed, 2 stay, 3 armed, or -1. */
	public int getAlarmStatus(Handler handler) {
		// Returns send's result: 0 when sent or queued, otherwise NCSendData's nonzero result.
		return send(handler, 38928, XmlDevice.setSimplePara(m_strDevId, "Host", "GetAlarmStatus", new HashMap<String, String>()));
	}

	/** nStatus 0 arm, 1 stay, 2 disarm; 43008 with arg1 0 or below 0. */
	public int setAlarmStatus(Handler handler, int nStatus) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Cmd", XmlDevice.setS32Value(nStatus));
		return send(handler, 43008, XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hm));
	}

	public void getComUserBasicInfo(Handler handler, String userId) {
		send(handler, 4175, XmlDevice.setSimplePara(userId, "Client", "GetUserInfo", new HashMap<String, String>()));
	}

	public void modifyComUserBasicInfo(Handler handler, StructComUserBasicInfoEx1 info) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("UserName", XmlDevice.setStrValue(info.getUserName()));
		hm.put("Psw", XmlDevice.setStrValue(info.getPsw()));
		hm.put("AreaName", XmlDevice.setStrValue(info.getAreaName()));
		hm.put("Address2", XmlDevice.setStrValue(info.getAddress2()));
		send(handler, 4359, XmlDevice.setSimplePara(info.getUserID(), "Client", "SetUserInfo", hm));
	}

	public void getNetworkPara(Handler handler) {
		send(handler, 37121, XmlDevice.setSimplePara(m_strDevId, "Host", "GetNetworkPara", new HashMap<String, String>()));
	}

	public void setNetworkPara(Handler handler, EavsNetworkPara para) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("CenterPsw", XmlDevice.setStrValue(para.getFocusCenter().getPassword()));
		hm.put("ChangeInfo", XmlDevice.setS32Value(para.getChangeInfo()));
		send(handler, 41217, XmlDevice.setSimplePara(m_strDevId, "Host", "SetNetworkPara", hm));
	}

	public void getAllAlarmCount(Handler handler, StructEavsAlarmSearchInfoEx info) {
		send(handler, 4241, client("GetAlarmCount", search(info)));
	}

	public void getAllAlarmInfo(StructEavsAlarmSearchInfoEx info, int start, int count) {
		HashMap<String, String> hm = search(info);
		hm.put("Offset", XmlDevice.setS32Value(start));
		hm.put("Count", XmlDevice.setS32Value(count));
		// Replies go to m_handler, the Handler of whatever request was sent last, because send
		// updates it on every call.
		send(m_handler, 4278, client("GetAlarmList", hm));
	}

	public void getUnReadAlarnInfo(StructEavsAlarmSearchInfoEx info, int count) {
		HashMap<String, String> hm = search(info);
		hm.put("Count", XmlDevice.setS32Value(count));
		send(m_handler, 4486, client("GetUnreadAlarmList", hm));
	}

	/** Marks the matching alarms read; the reply is 4485 with the unread count left. */
	public void setAllReadAlarmInfo(Handler handler, StructEavsAlarmSearchInfoEx info) {
		send(handler, 4485, client("SetAlarmRead", search(info)));
	}

	public void sendReceivingAlarm(Handler handler, String alarmId) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("AlarmId", XmlDevice.setStrValue(alarmId));
		send(handler, 4120, client("AckAlarm", hm));
	}

	/** Passes an XmlDevice request to the device; 41222 with the reply document. */
	public void reqTap(Handler handler, byte[] xml) {
		send(handler, 41222, xml);
	}

	public void reqAddWifiDev(Handler handler, String did, int devType, String defName, int areaNo) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Did", XmlDevice.setStrValue(did));
		hm.put("DevType", XmlDevice.setS32Value(devType));
		// The name travels as hex text of its GBK bytes, the same form NCCallBack decodes for
		// DeviceName in 0x8090 frames.
		hm.put("Name", XmlDevice.setStrValue(StringUtil.toCodeFormatHexStr(defName, "GBK")));
		hm.put("AreaNo", XmlDevice.setS32Value(areaNo));
		send(handler, 41222, XmlDevice.setSimplePara(m_strDevId, "Home", "AddWifiDev", hm));
	}

	private static byte[] client(String label, HashMap<String, String> hm) {
		// Platform requests go with an empty device id, while Host and Home requests use
		// m_strDevId, so setDeviceInfo must be called before those.
		return XmlDevice.setSimplePara("", "Client", label, hm);
	}

	private static HashMap<String, String> search(StructEavsAlarmSearchInfoEx info) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("CamId", XmlDevice.setStrValue(info.getCamId()));
		hm.put("UserName", XmlDevice.setStrValue(info.getUserName()));
		hm.put("Start", XmlDevice.setStrValue(info.getAlarmDateTimeS()));
		hm.put("End", XmlDevice.setStrValue(info.getAlarmDateTimeE()));
		return hm;
	}

	/** Sends an XmlDevice request in a frame of command {@code what}; the reply comes to the Handler as {@code what}. */
	public int send(Handler handler, int what, byte[] xml) {
		m_handler = handler;
		// A later request with the same code takes over its Handler, so an earlier caller waiting
		// on that code gets no reply.
		m_mapHandler.put(what, handler);
		byte[] frame = StructHeader.frame(what, xml);
		// The state check and the add share the lock the 4096 reply holds while flushing, so no
		// frame lands in the queue after it has been sent out.
		synchronized (m_listPending) {
			if (m_s32State == STATE_LOGIN && what != 4096) {
				m_listPending.add(frame);
				return 0;
			}
		}
		int ret = NetCore.NCSendData(m_hNet, frame, frame.length);
		// A failed send is reported at once as arg1 -10, so handler must not be null.
		if (ret != 0)
			handler.obtainMessage(what, -10, 0).sendToTarget();
		return ret;
	}

	/** Called by the SDK on its thread with each received frame. */
	public void NCCallBack(byte[] frame) {
		// The first four bytes, little-endian, hold the command code; the payload starts at offset
		// 8.
		int what = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (what == 0xA107) {
			// This command carries text, not XML, so it is broadcast as is; new String uses the
			// platform default charset, UTF-8 on Android.
			MaApplication.getContext().sendBroadcast(new Intent("ACTION_SUB_DEV_ALARM_JSON")
					.putExtra("IT_ALARM_INFO", new String(frame, 8, frame.length - 8)));
			return;
		}
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(frame, 8, frame.length - 8));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String[] labels = XmlDevice.getXmlLabel(doc);
		HashMap<String, String> map = XmlDevice.paraThrid(doc);
		StructMuxList list = XmlDevice.parseListDataFourLabel(doc, labels[1], labels[2]);
		// Err is hexadecimal and arg1 defaults to its negation, e.g. "1A" gives arg1 -26; 0 means
		// success.
		int err = Integer.parseInt(map.get("Err"), 16);
		int arg1 = -err;
		Object obj = null;
		switch (what) {
		case 4096:
			// Login reports Err as is, unlike the negated default.
			arg1 = err;
			if (err == 0) {
				// Permissions, connection type and the P2p and NeedAck flags are stored only on
				// success, so a failed login keeps the earlier values.
				m_s32Permiss = i(map, "Permiss");
				m_s32ConnType = i(map, "ConnType");
				m_bP2p = i(map, "P2p") == 1;
				m_bNeedAck = i(map, "NeedAck") == 1;
			}
			synchronized (m_listPending) {
				// State and flush change together under the lock; the queue is emptied whether
				// login succeeded or not.
				m_s32State = err == 0 ? STATE_ONLINE : STATE_CLOSED;
				for (byte[] f : m_listPending)
					NetCore.NCSendData(m_hNet, f, f.length);
				m_listPending.clear();
			}
			break;
		case 4129:
		case 4099:
			if (what == 4129)
				arg1 = err;
			List<CmsDevOnlineInfo> devs = new ArrayList<CmsDevOnlineInfo>();
			for (HashMap<String, String> m : list.getLabelData()) {
				CmsDevOnlineInfo dev = new CmsDevOnlineInfo();
				dev.setUserId(v(m, "UserId"));
				dev.setPassword(v(m, "Psw"));
				dev.setUserName(v(m, "UserName"));
				dev.setDevType(Long.parseLong(v(m, "DevType")));
				dev.setIsOnline(i(m, "IsOnline"));
				dev.setDevStatus(i(m, "DevStatus"));
				dev.setAreaName(v(m, "AreaName"));
				dev.setAreaIndex(i(m, "AreaIndex"));
				devs.add(dev);
				// Channels are recorded for every listed device even when Err is not 0, and
				// entries for devices no longer listed stay.
				m_mapChannel.put(dev.getUserId(), new String[] { v(m, "Chs"), v(m, "Did") });
			}
			if (err == 0)
				new MaDataBase(MaApplication.getContext()).insertOnliveData(devs);
			break;
		case 4149:
			StructAreaInfoList areas = new StructAreaInfoList();
			for (HashMap<String, String> m : list.getLabelData()) {
				StructAreaInfo area = new StructAreaInfo();
				area.setAreaID(i(m, "AreaID"));
				area.setParentAreaID(i(m, "ParentAreaID"));
				area.setAreaName(v(m, "AreaName"));
				areas.getListAreaInfo().add(area);
			}
			obj = areas;
			break;
		case 38928:
			// Status is shifted up by one: 0 gives 1 (disarmed), 2 gives 3 (armed); an error or a
			// negative Status gives -1.
			arg1 = err != 0 || i(map, "Status") < 0 ? -1 : i(map, "Status") + 1;
			break;
		case 4175:
			StructComUserBasicInfoEx1 info = new StructComUserBasicInfoEx1();
			info.setUserID(v(map, "UserID"));
			info.setUserName(v(map, "UserName"));
			info.setAreaName(v(map, "AreaName"));
			info.setEndTime(v(map, "EndTime"));
			info.setAddress2(v(map, "Address2"));
			obj = info;
			break;
		case 37121:
			EavsNetworkPara para = new EavsNetworkPara();
			para.getFocusCenter().setPassword(v(map, "CenterPsw"));
			para.setChangeInfo(i(map, "ChangeInfo"));
			obj = para;
			break;
		case 4241:
		case 4485:
			// The count on success, -Err otherwise.
			arg1 = err == 0 ? i(map, "Count") : -err;
			break;
		case 4278:
		case 4486:
			StructEavsAlarmInfoList alarms = new StructEavsAlarmInfoList();
			for (HashMap<String, String> m : list.getLabelData()) {
				StructEavsAlarmInfo a = new StructEavsAlarmInfo();
				a.setAlarmText(v(m, "AlarmText"));
				a.setAlarmCode(v(m, "AlarmCode"));
				a.setIsDealWith(i(m, "IsDealWith"));
				a.setAlarmDateTime(v(m, "AlarmDateTime"));
				a.setChannel(i(m, "Channel"));
				a.setDefenceArea(i(m, "DefenceArea"));
				a.setDealWithingId(v(m, "DealWithingId"));
				a.setDealWithingTime(v(m, "DealWithingTime"));
				a.setDelWithRemark(v(m, "DelWithRemark"));
				a.setDealWithId(v(m, "DealWithId"));
				a.setDealWithTime(v(m, "DealWithTime"));
				a.setAlarmRecord(v(m, "AlarmRecord"));
				a.setAlarmPicture(v(m, "AlarmPicture"));
				alarms.getListEavsAlarmInfo().add(a);
			}
			obj = alarms;
			break;
		// These frames reach a Handler only if one was registered for the code through send.
		case 8:
			DevicePacket pkt = new DevicePacket();
			pkt.setSwitchID(v(map, "SwitchID"));
			pkt.setIsEnable(i(map, "IsEnable"));
			pkt.setElecType(i(map, "ElecType"));
			pkt.setStatus(i(map, "Status"));
			pkt.setReserved(i(map, "Reserved"));
			obj = pkt;
			break;
		case 0x8090:
			List<DeviceInfo> switches = new ArrayList<DeviceInfo>();
			for (HashMap<String, String> m : list.getLabelData()) {
				SwitchInfo sw = new SwitchInfo();
				sw.setSwitchID(v(m, "SwitchID"));
				sw.setIsEnable(i(m, "IsEnable"));
				sw.setElecType(i(m, "ElecType"));
				sw.setStatus(i(m, "Status"));
				sw.setReserved(i(m, "Reserved"));
				SwitchTimer t = new SwitchTimer();
				t.setTimerEnable(i(m, "TimerEnable"));
				t.setSwitchOnHour(i(m, "SwitchOnHour"));
				t.setSwitchOnMinute(i(m, "SwitchOnMinute"));
				t.setSwitchOffHour(i(m, "SwitchOffHour"));
				t.setSwitchOffMinute(i(m, "SwitchOffMinute"));
				DeviceInfo dev = new DeviceInfo();
				dev.setSwitchInfo(sw);
				dev.setSwitchTimer(t);
				// DeviceName arrives as hex of GBK bytes and is turned back into text here.
				dev.setDeviceName(StringUtil.HexStringToFormatCode(v(m, "DeviceName"), "GBK"));
				dev.setAreaNum(i(m, "AreaNum"));
				dev.setAreaName(v(m, "AreaName"));
				switches.add(dev);
			}
			obj = switches;
			break;
		case 41222:
			StructDocument sd = new StructDocument();
			sd.setDocument(doc);
			// The last of the document's labels goes along with the whole document.
			sd.setLabel(labels[labels.length - 1]);
			obj = sd;
			break;
		}
		// Codes without a case still reach their Handler, with arg1 -Err and a null obj.
		Handler handler = m_mapHandler.get(what);
		if (handler != null)
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	private static String v(Map<String, String> m, String key) {
		String s = m.get(key);
		// A missing key reads as an empty string, never null.
		return s == null ? "" : XmlDevice.getStrValue(s);
	}

	private static int i(Map<String, String> m, String key) {
		String s = v(m, key);
		// Empty reads as 0, otherwise a decimal parse after trimming, e.g. " 12 " gives 12.
		return s.isEmpty() ? 0 : Integer.parseInt(s.trim());
	}
}
