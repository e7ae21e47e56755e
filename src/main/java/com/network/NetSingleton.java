package com.network;

import android.os.Handler;

import com.ndk.manage.NetManage;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

/**
 * The account and the smart-home requests, sent over NetManage's connection as Home requests of the account
 * (Root Id ""): the switch list is answered by 0x8090 (a List of DeviceInfo), a switch control by 8 with the
 * switch's state (DevicePacket), a timer by 0x8091.
 * The area, device and video requests stay empty: no screen reaches them, and AreaInfo and VideoInfo hold nothing.
 */
public class NetSingleton {
	private static final NetSingleton s_singleton = new NetSingleton();
	private MaAccount m_account;

	public static NetSingleton getSingleton() {
		return s_singleton;
	}

	public MaAccount getAccount() {
		return m_account;
	}

	public void setAccount(MaAccount account) {
		m_account = account;
	}

	public void getAlarmStatus(Handler handler) {
		NetManage.getSingleton().getAlarmStatus(handler);
	}

	public void setAlarmStatus(Handler handler, int status) {
		NetManage.getSingleton().setAlarmStatus(handler, status);
	}

	public void addArea(Handler handler, AreaInfo areaInfo) {
	}

	public void delArea(Handler handler, AreaInfo areaInfo) {
	}

	public void addDevice(Handler handler, DeviceInfo deviceInfo) {
	}

	public void delDevice(Handler handler, DeviceInfo deviceInfo) {
	}

	public void addVideo(Handler handler, VideoInfo videoInfo) {
	}

	public void getDeviceList(Handler handler) {
		NetManage.getSingleton().send(handler, 0x8090, XmlDevice.setSimplePara("", "Home", "GetSwitchList", new HashMap<String, String>()));
	}

	public void ctrlDevice(Handler handler, DevicePacket packet) {
		HashMap<String, String> hm = switchPara(packet.getSwitchID(), packet.getIsEnable(), packet.getElecType(),
				packet.getStatus(), packet.getReserved());
		NetManage.getSingleton().send(handler, 8, XmlDevice.setSimplePara("", "Home", "CtrlSwitch", hm));
	}

	public void setDeviceTimer(Handler handler, DeviceInfo info) {
		SwitchInfo sw = info.getSwitchInfo();
		SwitchTimer t = info.getSwitchTimer();
		HashMap<String, String> hm = switchPara(sw.getSwitchID(), sw.getIsEnable(), sw.getElecType(), sw.getStatus(),
				sw.getReserved());
		hm.put("TimerEnable", XmlDevice.setS32Value(t.getTimerEnable()));
		hm.put("SwitchOnHour", XmlDevice.setS32Value(t.getSwitchOnHour()));
		hm.put("SwitchOnMinute", XmlDevice.setS32Value(t.getSwitchOnMinute()));
		hm.put("SwitchOffHour", XmlDevice.setS32Value(t.getSwitchOffHour()));
		hm.put("SwitchOffMinute", XmlDevice.setS32Value(t.getSwitchOffMinute()));
		hm.put("DeviceName", XmlDevice.setStrValue(StringUtil.toCodeFormatHexStr(info.getDeviceName(), "GBK")));
		hm.put("AreaNum", XmlDevice.setS32Value(info.getAreaNum()));
		NetManage.getSingleton().send(handler, 0x8091, XmlDevice.setSimplePara("", "Home", "SetSwitch", hm));
	}

	private static HashMap<String, String> switchPara(String id, int enable, int type, int status, int reserved) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("SwitchID", XmlDevice.setStrValue(id));
		hm.put("IsEnable", XmlDevice.setS32Value(enable));
		hm.put("ElecType", XmlDevice.setS32Value(type));
		hm.put("Status", XmlDevice.setS32Value(status));
		hm.put("Reserved", XmlDevice.setS32Value(reserved));
		return hm;
	}
}
