/*
 * Carries connection settings and packs five of them into one little-endian record: domain, port,
 * id, psw and type, in that order, taking 64+4+32+32+4 = 136 bytes. The other fields are not
 * packed.
 */
package com.tech.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Connection settings; the native SDK takes them as the 136-byte blob of getByteArrayOutputStream(). */
public class StructNetInfo {
	private String domain;
	private int port;
	private String id;
	private String psw;
	private int type;
	private String did;
	private int ch;
	private String name;

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		// The five puts fill all 136 bytes exactly, so adding a field needs a larger size here, or
		// put throws BufferOverflowException.
		ByteBuffer buf = ByteBuffer.allocate(136).order(ByteOrder.LITTLE_ENDIAN);
		putString(buf, domain, 64);
		buf.putInt(port);
		putString(buf, id, 32);
		putString(buf, psw, 32);
		buf.putInt(type);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(buf.array());
		return out;
	}

	private static void putString(ByteBuffer buf, String s, int size) throws IOException {
		// The GBK bytes are cut or zero-padded to exactly size, so each field keeps its offset.
		// Null writes all zeros, and "abc" in a 32-byte field becomes 3 bytes followed by 29
		// zeros.
		byte[] b = Arrays.copyOf(s == null ? new byte[0] : s.getBytes("GBK"), size);
		buf.put(b);
	}

	public String getDomain() { return domain; }
	public void setDomain(String domain) { this.domain = domain; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPsw() { return psw; }
	public void setPsw(String psw) { this.psw = psw; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getDid() { return did; }
	public void setDid(String did) { this.did = did; }
	public int getCh() { return ch; }
	public void setCh(int ch) { this.ch = ch; }
	public void setName(String name) { this.name = name; }
}
