package com.ndk.manage;

import android.os.Handler;

import com.ndk.api.NetCore;
import com.network.MaSingleton;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The P2P link to one device, asked for by its DID through the platform server (request Client/P2pLink,
 * reply 12288 with Err 00 when the device is reachable). Every registered Handler gets 12288, arg1 1 when
 * the link is up and 0 when it is not.
 */
public class NetManageAll {
	private static final NetManageAll s_singleton = new NetManageAll();
	private final List<Handler> m_listHandler = new CopyOnWriteArrayList<Handler>();
	private StructNetInfo m_stNetInfo;
	private long m_hNet;
	private String m_strDid = "";
	private volatile boolean m_bConnected;

	public static NetManageAll getSingleton() {
		return s_singleton;
	}

	/** Only the domain is given; the port is the login account's. */
	public void setNetInfo(StructNetInfo netInfo) {
		m_stNetInfo = netInfo;
	}

	public void registerHandler(Handler handler) {
		if (!m_listHandler.contains(handler))
			m_listHandler.add(handler);
	}

	public boolean isConnected() {
		return m_bConnected;
	}

	public String getDid() {
		return m_strDid;
	}

	public long getManageAll() {
		return m_hNet;
	}

	public void addDevice(final String did) {
		m_strDid = did;
		m_bConnected = false;
		new Thread(new Runnable() {
			public void run() {
				if (m_hNet == 0) {
					m_hNet = NetCore.NCOpenHandle();
					NetCore.NCSetCallBack(m_hNet, NetManageAll.this);
				}
				StructNetInfo info = new StructNetInfo();
				info.setDomain(m_stNetInfo.getDomain());
				info.setPort(MaSingleton.getSingleton().getAccount().getPort());
				try {
					ByteArrayOutputStream out = info.getByteArrayOutputStream();
					NetCore.NCSetNetInfo(m_hNet, out.toByteArray(), out.size());
				} catch (IOException e) {
					e.printStackTrace();
				}
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("Did", XmlDevice.setStrValue(did));
				byte[] frame = StructHeader.frame(12288, XmlDevice.setSimplePara(did, "Client", "P2pLink", hm));
				if (NetCore.NCStartRun(m_hNet) != 0 || NetCore.NCSendData(m_hNet, frame, frame.length) != 0)
					report();
			}
		}).start();
	}

	/** Called by the SDK with the reply to the link request. */
	public void NCCallBack(byte[] frame) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(frame, 8, frame.length - 8));
			m_bConnected = XmlDevice.parseReqIsSuccess(doc, XmlDevice.getXmlLabel(doc));
		} catch (Exception e) {
			m_bConnected = false;
		}
		report();
	}

	private void report() {
		for (Handler h : m_listHandler)
			h.obtainMessage(12288, m_bConnected ? 1 : 0, 0).sendToTarget();
	}
}
