package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Frame header: little-endian command, then the length of the body that follows. */
public class StructHeader {
	private int command;
	private int length;

	public void readObject(DataInput in) throws IOException {
		command = in.readInt();
		length = in.readInt();
	}

	/** Header and body as one frame. */
	public static byte[] frame(int command, byte[] body) {
		return ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(command).putInt(body.length).put(body).array();
	}

	public int getCommand() { return command; }
	public int getLength() { return length; }
}
