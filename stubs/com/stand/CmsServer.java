// Stand-in for the security platform server (the CMS, with the alarm hosts and cameras behind it):
//   java -cp target/classes com.stand.CmsServer <port> [data file, default stubs/com/stand/CmsData.xml]
// It listens on 127.0.0.1 and answers NetManage's XML requests from the state of its data file (kept in
// memory; set, edit, delete, control and arm requests change it), and pushes binary frames to the push
// clients (PushCore): 0x9010 when a host is armed or disarmed, and on the console lines
// "alarm <hostId> <code> [channel]" (0x1098; a channel: a camera alarm), "message <title> <text>" (0x08)
// and "online <hostId> 0|1" (0x05).
// On the same port it answers HTTP GET with the alarm log's pictures and recordings (files beside the data
// file, named relative to it in the data; the log gives them as http://127.0.0.1:<port>/<name>).
// Tests call start(port, file) (port 0 picks a free one), command(line) and stop().
// Frames: little-endian int command, int body length, body. Requests and replies share the command.
package com.stand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class CmsServer {
	private static final int PAGE = 2;
	private static final Charset GBK = Charset.forName("GBK");
	private final SimpleDateFormat m_fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final DocumentBuilder m_builder;
	private final File m_dir;
	private final Document m_data;
	private final ServerSocket m_server;
	private final List<Session> m_sessions = new CopyOnWriteArrayList<Session>();
	private int m_s32AlarmNo;

	private class Session implements Runnable {
		final Socket m_socket;
		Element m_account;
		String m_strPushId;

		Session(Socket socket) {
			m_socket = socket;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(m_socket.getInputStream());
				for (int cmd; (cmd = Integer.reverseBytes(in.readInt())) != 0x20544547;) { // "GET "
					byte[] body = new byte[Integer.reverseBytes(in.readInt())];
					in.readFully(body);
					Document reply;
					synchronized (CmsServer.this) {
						reply = handle(this, body);
					}
					if (reply != null)
						send(cmd, bytes(reply));
				}
				String path = new BufferedReader(new InputStreamReader(in)).readLine().split(" ")[0];
				File f = new File(m_dir, path);
				byte[] b = path.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
				OutputStream out = m_socket.getOutputStream();
				out.write(((b == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK\r\nContent-Length: " + b.length) + "\r\n\r\n").getBytes("ISO-8859-1"));
				if (b != null)
					out.write(b);
			} catch (Exception e) {
			}
			m_sessions.remove(this);
			close();
		}

		synchronized void send(int cmd, byte[] body) {
			try {
				OutputStream out = m_socket.getOutputStream();
				out.write(le(8).putInt(cmd).putInt(body.length).array());
				out.write(body);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				m_socket.close();
			} catch (IOException e) {
			}
		}
	}

	private CmsServer(int port, String file) throws Exception {
		m_server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		m_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		m_data = m_builder.parse(file);
		m_dir = new File(file).getAbsoluteFile().getParentFile();
		long now = System.currentTimeMillis();
		for (Element f : all("Fill")) {
			for (int i = 0; i < Integer.parseInt(f.getAttribute("Count")); i++) {
				Element a = (Element) f.cloneNode(false);
				m_data.renameNode(a, null, "Alarm");
				a.removeAttribute("Count");
				a.removeAttribute("Every");
				a.setAttribute("AlarmId", "F" + i);
				a.setAttribute("Ago", "" + (Integer.parseInt(f.getAttribute("Ago")) + i * Integer.parseInt(f.getAttribute("Every"))));
				m_data.getDocumentElement().insertBefore(a, f);
			}
			f.getParentNode().removeChild(f);
		}
		for (Element a : all("Alarm")) {
			a.setAttribute("AlarmDateTime", m_fmt.format(new Date(now - 60000L * Integer.parseInt(a.getAttribute("Ago")))));
			a.removeAttribute("Ago");
			for (String k : new String[] { "AlarmPicture", "AlarmRecord" })
				if (!a.getAttribute(k).isEmpty())
					a.setAttribute(k, "http://127.0.0.1:" + getPort() + "/" + a.getAttribute(k));
		}
	}

	public static CmsServer start(int port, String file) throws Exception {
		final CmsServer s = new CmsServer(port, file);
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Session c = s.new Session(s.m_server.accept());
						s.m_sessions.add(c);
						new Thread(c).start();
					}
				} catch (IOException e) {
				}
			}
		}, "CmsServer").start();
		return s;
	}

	public int getPort() {
		return m_server.getLocalPort();
	}

	public void stop() throws IOException {
		m_server.close();
		for (Session c : m_sessions)
			c.close();
	}

	public static void main(String[] args) throws Exception {
		CmsServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/com/stand/CmsData.xml");
		System.out.println("CMS stand-in on 127.0.0.1:" + s.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			System.out.println(s.command(line));
	}

	/** A console line; returns what was done. */
	public synchronized String command(String line) {
		String[] a = line.trim().split("\\s+", 3);
		int n = 0;
		if (a.length == 3 && a[0].equals("message")) {
			ByteBuffer b = le(352);
			str(b, m_fmt.format(new Date()), 32);
			str(b, a[1], 64);
			str(b, a[2], 256);
			for (Session c : m_sessions)
				if (c.m_strPushId != null) {
					c.send(0x08, b.array());
					n++;
				}
			return "message pushed to " + n;
		}
		Element dev = a.length == 3 ? dev(a[1]) : null;
		if (dev != null && a[0].equals("alarm")) {
			String[] c = a[2].split("\\s+");
			String code = c[0], text = "CID " + code, ch = c.length > 1 ? c[1] : "0";
			for (Element e : all("Alarm"))
				if (e.getAttribute("AlarmCode").equals(code))
					text = e.getAttribute("AlarmText");
			Element e = m_data.createElement("Alarm");
			String[] kv = { "AlarmId", "P" + ++m_s32AlarmNo, "UserId", a[1], "AlarmCode", code, "AlarmText", text,
					"AlarmDateTime", m_fmt.format(new Date()), "Channel", ch, "DefenceArea", "1", "IsDealWith", "0",
					"Read", "0", "AlarmRecord", "", "AlarmPicture", "" };
			for (int i = 0; i < kv.length; i += 2)
				e.setAttribute(kv[i], kv[i + 1]);
			m_data.getDocumentElement().appendChild(e);
			ByteBuffer b = le(280).putInt(0);
			str(b, e.getAttribute("AlarmId"), 32);
			str(b, code, 8);
			b.putInt(c.length > 1 ? 1 : 2).putInt(Integer.parseInt(ch)).putInt(1);
			str(b, a[1], 32);
			str(b, dev.getAttribute("UserName"), 64);
			str(b, text, 64);
			str(b, "Zone 1", 64);
			return "alarm " + e.getAttribute("AlarmId") + " pushed to " + push(dev, 0x1098, b.array());
		}
		if (dev != null && a[0].equals("online")) {
			dev.setAttribute("IsOnline", a[2]);
			ByteBuffer b = le(108).putInt(0).putInt(1);
			str(b, a[1], 32);
			str(b, dev.getAttribute("UserName"), 64);
			b.putInt(Integer.parseInt(a[2]));
			return "online pushed to " + push(dev, 0x05, b.array());
		}
		return "usage: alarm <hostId> <code> [channel] | message <title> <text> | online <hostId> 0|1";
	}

	private int push(Element dev, int cmd, byte[] body) {
		int n = 0;
		for (Session c : m_sessions)
			if (c.m_strPushId != null && sees(c.m_strPushId, dev)) {
				c.send(cmd, body);
				n++;
			}
		return n;
	}

	private Document handle(Session s, byte[] body) throws Exception {
		Document req = m_builder.parse(new ByteArrayInputStream(body));
		String id = req.getDocumentElement().getAttribute("Id");
		Element e2 = children(req.getDocumentElement()).get(0), e3 = children(e2).get(0);
		String l2 = e2.getTagName(), l3 = e3.getTagName();
		Map<String, String> p = new HashMap<String, String>();
		for (Element e : children(e3))
			p.put(e.getTagName(), val(e.getTextContent()));
		Document out = m_builder.newDocument();
		Element r = (Element) out.appendChild(out.createElement("Root"));
		r = (Element) r.appendChild(out.createElement(l2)).appendChild(out.createElement(l3));
		Element err = (Element) r.appendChild(out.createElement("Err"));
		try {
			err.setTextContent(answer(s, id, l2, l3, p, e3, r));
		} catch (RuntimeException e) {
			e.printStackTrace();
			err.setTextContent("01");
		}
		return l3.equals("PushLogin") ? null : out;
	}

	/** Fills the reply r and returns its Err text. */
	private String answer(Session s, String id, String l2, String l3, Map<String, String> p, Element q, Element r) {
		Element dev = dev(id);
		if (l3.equals("PushLogin")) {
			s.m_strPushId = id;
			return "00";
		}
		if (l3.equals("Login")) {
			Element a = find("Account", "Id", p.get("Id"));
			if (a == null)
				return "75";
			if (!a.getAttribute("Psw").equals(p.get("Psw")))
				return "70";
			s.m_account = a;
			fields(a, r);
			return "00";
		}
		if (l3.equals("P2pLink")) {
			dev = dev(p.get("Did"));
			return dev != null && dev.getAttribute("IsOnline").equals("1") ? "00" : "01";
		}
		if (s.m_account == null)
			return "01";
		String acc = s.m_account.getAttribute("Id");
		if (l3.equals("GetOnlineDev") || l3.equals("GetAreaList")) {
			List<Element> list = new ArrayList<Element>();
			for (Element d : all(l3.equals("GetAreaList") ? "Area" : "Dev"))
				if (l3.equals("GetAreaList") || sees(acc, d))
					list.add(d);
			entries(list, r);
			return "00";
		}
		if (l3.matches("GetAlarmCount|GetAlarmList|GetUnreadAlarmList|SetAlarmRead")) {
			String from = norm(p.get("Start")), to = norm(p.get("End")), name = p.get("UserName");
			List<Element> list = new ArrayList<Element>();
			for (Element a : all("Alarm")) {
				Element d = dev(a.getAttribute("UserId"));
				String t = a.getAttribute("AlarmDateTime");
				if (d != null && sees(acc, d) && t.compareTo(from) >= 0 && (to.isEmpty() || t.compareTo(to) <= 0)
						&& (name == null || d.getAttribute("UserName").contains(name))
						&& (!l3.equals("GetUnreadAlarmList") || a.getAttribute("Read").equals("0")))
					list.add(a);
			}
			Collections.sort(list, (x, y) -> y.getAttribute("AlarmDateTime").compareTo(x.getAttribute("AlarmDateTime")));
			if (l3.equals("SetAlarmRead")) {
				for (Element a : list)
					a.setAttribute("Read", "1");
				add(r, "Count", "0");
			} else if (l3.equals("GetAlarmCount")) {
				add(r, "Count", "" + list.size());
			} else {
				int off = num(p, "Offset");
				int end = Math.min(list.size(), off + num(p, "Count"));
				entries(list.subList(Math.min(off, end), end), r);
			}
			return "00";
		}
		if (l3.equals("AckAlarm")) {
			Element a = find("Alarm", "AlarmId", p.get("AlarmId"));
			if (a == null)
				return "01";
			a.setAttribute("IsDealWith", "1");
			a.setAttribute("DealWithId", acc);
			a.setAttribute("DealWithTime", m_fmt.format(new Date()));
			return "00";
		}
		if (l3.equals("GetSwitchList")) {
			List<Element> list = new ArrayList<Element>();
			for (Element sw : all("Switch"))
				if (sees(acc, sw)) {
					Element e = (Element) sw.cloneNode(false), area = find("Area", "AreaID", sw.getAttribute("AreaNum"));
					e.setAttribute("AreaName", area == null ? "" : area.getAttribute("AreaName"));
					list.add(e);
				}
			entries(list, r);
			return "00";
		}
		if (l3.equals("CtrlSwitch") || l3.equals("SetSwitch")) {
			Element sw = find("Switch", "SwitchID", p.get("SwitchID"));
			if (sw == null || !sees(acc, sw))
				return "01";
			for (Map.Entry<String, String> e : p.entrySet())
				sw.setAttribute(e.getKey(), e.getValue());
			fields(sw, r);
			return "00";
		}
		if (dev == null)
			return "01";
		if (l3.equals("GetAlarmStatus")) {
			add(r, "Status", dev.getAttribute("DevStatus"));
			return "00";
		}
		if (l3.equals("SetAlarmStatus")) {
			int cmd = Integer.parseInt(p.get("Cmd"));
			if (!dev.getAttribute("IsOnline").equals("1") || cmd < 0 || cmd > 2)
				return "01";
			dev.setAttribute("DevStatus", "" + (2 - cmd));
			ByteBuffer b = le(16).putInt(new int[] { 3401, 3441, 1401 }[cmd]).putShort((short) 0).putShort((short) 0);
			str(b, dev.getAttribute("UserId"), 8);
			push(dev, 0x9010, b.array());
			return "00";
		}
		if (l3.equals("GetUserInfo")) {
			String[] kv = { "UserID", "UserId", "UserName", "UserName", "AreaName", "AreaName", "EndTime", "EndTime",
					"Address2", "Address2" };
			for (int i = 0; i < kv.length; i += 2)
				add(r, kv[i], dev.getAttribute(kv[i + 1]));
			return "00";
		}
		if (l3.equals("SetUserInfo")) {
			for (Map.Entry<String, String> e : p.entrySet())
				if (dev.hasAttribute(e.getKey()))
					dev.setAttribute(e.getKey(), e.getValue());
			Element a = find("Account", "Id", id);
			if (a != null && p.containsKey("Psw"))
				a.setAttribute("Psw", p.get("Psw"));
			return "00";
		}
		return tap(s, dev, child(child(dev, "Tap"), l2), l3, p, q, r);
	}

	/** A request passed to the device: its stored parameters, disks and sub-devices. */
	private String tap(Session s, Element dev, Element m, String l3, Map<String, String> p, Element q, Element r) {
		if (m == null)
			return "01";
		Element list = child(child(m, "DevList"), "Ln");
		if (l3.equals("FormatHardDisk")) {
			Element disk = nth(child(child(m, "GetHardDiskList"), "Ln"), p.get("Pos"));
			if (disk == null || val(child(disk, "Status").getTextContent()).equals("3"))
				return "01";
			setVal(disk, "UnusedVol", val(child(disk, "TotalVol").getTextContent()));
			setVal(disk, "Status", "0");
			return "00";
		}
		if (l3.equals("AddWifiDev")) {
			if (list == null)
				return "01";
			int no = 0;
			Element first = null;
			for (Element e : children(list)) {
				no = Math.max(no, Integer.parseInt(val(child(e, "DevNo").getTextContent())));
				first = first == null ? e : first;
				if (child(e, "Did") != null && val(child(e, "Did").getTextContent()).equals(p.get("Did")))
					return "00";
			}
			Element e = first == null ? m.getOwnerDocument().createElement("L") : (Element) first.cloneNode(true);
			list.appendChild(e);
			p.put("DevNo", "" + (no + 1));
			for (Map.Entry<String, String> f : p.entrySet())
				setVal(e, f.getKey(), f.getValue());
			return "00";
		}
		Element sub = null;
		for (Element e : children(list))
			if (p.containsKey("DevNo") && val(child(e, "DevNo").getTextContent()).equals(p.get("DevNo")))
				sub = e;
		if (l3.equals("EditDev") || l3.equals("DelDev") || l3.equals("CtrlDev")) {
			if (sub == null)
				return "01";
			if (l3.equals("DelDev")) {
				list.removeChild(sub);
			} else if (l3.equals("EditDev")) {
				for (Element e : children(q))
					setVal(sub, e.getTagName(), e.getTextContent());
			} else {
				Element sn = nth(child(sub, "Sn"), p.get("Index"));
				if (sn == null && child(sub, "Sn") != null || p.containsKey("Pwd") && child(sub, "Pwd") != null
						&& !val(child(sub, "Pwd").getTextContent()).equals(p.get("Pwd")))
					return "01";
				if (sn == null)
					setVal(sub, "Cmd", p.get("Cmd"));
				else if (p.containsKey("OnOffStatus"))
					setVal(sn, "OnOffStatus", p.get("OnOffStatus"));
				String js = "";
				for (Element e : children(child(sub, "Sn")))
					js += (js.isEmpty() ? "" : ",") + "{\"OnOffStatus\":" + val(child(e, "OnOffStatus").getTextContent()) + "}";
				js = "{\"Id\":\"" + dev.getAttribute("UserId") + "\",\"Status\":{\"DevNo\":" + p.get("DevNo") + ",\"Array\":[" + js + "]}}";
				s.send(0xA107, js.getBytes(Charset.forName("UTF-8")));
			}
			return "00";
		}
		if (l3.startsWith("Set")) {
			Element target = child(m, "Get" + l3.substring(3));
			if (target == null)
				return "01";
			for (Element e : children(q))
				setVal(target, e.getTagName(), e.getTextContent());
			return "00";
		}
		Element target = child(m, l3);
		if (target == null)
			return "01";
		for (Element e : children(target))
			if (!e.getTagName().equals("Ln"))
				r.appendChild(r.getOwnerDocument().importNode(e, true));
		Element ln = child(target, "Ln");
		if (ln != null) {
			List<Element> all = children(ln);
			int off = num(p, "Offset");
			add(r, "Total", "S32|" + all.size());
			add(r, "Offset", "S32|" + off);
			Element out = add(r, "Ln", null);
			for (Element e : all.subList(Math.min(off, all.size()), Math.min(off + PAGE, all.size())))
				out.appendChild(r.getOwnerDocument().importNode(e, true));
		}
		return "00";
	}

	private boolean sees(String account, Element dev) {
		return dev.getAttribute("Owner").equals(account) || dev.getAttribute("UserId").equals(account);
	}

	private Element dev(String id) {
		for (Element d : all("Dev"))
			if (!id.isEmpty() && (d.getAttribute("UserId").equals(id) || d.getAttribute("Did").equals(id)))
				return d;
		return null;
	}

	private Element find(String tag, String attr, String value) {
		for (Element e : all(tag))
			if (e.getAttribute(attr).equals(value))
				return e;
		return null;
	}

	private List<Element> all(String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Element e : children(m_data.getDocumentElement()))
			if (e.getTagName().equals(tag))
				list.add(e);
		return list;
	}

	/** The elements as list entries L0, L1... under Ln, each with its attributes as fields. */
	private void entries(List<Element> list, Element r) {
		Element ln = add(r, "Ln", null);
		for (int i = 0; i < list.size(); i++)
			fields(list.get(i), add(ln, "L" + i, null));
	}

	private void fields(Element src, Element dst) {
		NamedNodeMap attrs = src.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			if (!attrs.item(i).getNodeName().equals("Psw") || src.getTagName().equals("Dev"))
				add(dst, attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
	}

	private static Element add(Element parent, String tag, String text) {
		Element e = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
		if (text != null)
			e.setTextContent(text);
		return e;
	}

	/** Replaces the value of the field, keeping its stored rule (the part before '|'). */
	private static void setVal(Element e, String tag, String value) {
		Element f = child(e, tag);
		if (f == null)
			f = add(e, tag, null);
		String old = f.getTextContent();
		f.setTextContent((old.contains("|") ? old.substring(0, old.indexOf('|') + 1) : "") + val(value));
	}

	private static String val(String s) {
		return s.substring(s.indexOf('|') + 1);
	}

	private static int num(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
	}

	private static String norm(String s) {
		return s == null ? "" : s.trim().replaceAll("\\s+", " ");
	}

	private static Element nth(Element e, String index) {
		List<Element> list = children(e);
		int i = index == null ? -1 : Integer.parseInt(index);
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}

	private static Element child(Element e, String tag) {
		for (Element c : children(e))
			if (c.getTagName().equals(tag))
				return c;
		return null;
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void str(ByteBuffer b, String s, int size) {
		byte[] t = s.getBytes(GBK);
		b.put(t, 0, Math.min(size, t.length));
		for (int i = t.length; i < size; i++)
			b.put((byte) 0);
	}

	private static byte[] bytes(Document d) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out));
		return out.toByteArray();
	}
}
