/*
 * Reads little-endian data from a big-endian DataInput by byte-swapping each multi-byte value the
 * wrapped stream returns. Floats and doubles are rebuilt from the swapped int and long bits.
 * Single bytes, booleans, byte arrays, readLine and readUTF pass straight through.
 */
package com.tech.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * DataInput over little-endian data (C structs from the native side).
 */
public class ReverseDataInput implements DataInput {
	private final DataInput m_in;

	public ReverseDataInput(DataInput in) {
		m_in = in;
	}

	/** Reads a fixed char[size] field: GBK text up to the first NUL. */
	public static String readString(DataInput in, int size) throws IOException {
		byte[] buf = new byte[size];
		// All size bytes are consumed even past the NUL, so the next field starts at its fixed
		// offset; with no NUL the whole buffer is text.
		in.readFully(buf);
		int len = 0;
		while (len < size && buf[len] != 0) {
			len++;
		}
		return new String(buf, 0, len, "GBK");
	}

	public void readFully(byte[] b) throws IOException {
		m_in.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		m_in.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		return m_in.skipBytes(n);
	}

	public boolean readBoolean() throws IOException {
		return m_in.readBoolean();
	}

	public byte readByte() throws IOException {
		return m_in.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return m_in.readUnsignedByte();
	}

	public short readShort() throws IOException {
		// For example, bytes 01 02 read big-endian as 0x0102 and swap to 0x0201, which is 513.
		return Short.reverseBytes(m_in.readShort());
	}

	public int readUnsignedShort() throws IOException {
		// Masking after the swap turns bytes FF FF into 65535 rather than -1.
		return readShort() & 0xFFFF;
	}

	public char readChar() throws IOException {
		return Character.reverseBytes(m_in.readChar());
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(m_in.readInt());
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(m_in.readLong());
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException {
		return m_in.readLine();
	}

	public String readUTF() throws IOException {
		return m_in.readUTF();
	}
}
