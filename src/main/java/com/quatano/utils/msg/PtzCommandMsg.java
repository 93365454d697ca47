/*
 * Encodes and decodes one PTZ command message: a type byte 0xCB followed by the url and command
 * strings, both written and read through MsgUtil in little-endian order.
 */
package com.quatano.utils.msg;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A PTZ command for the stream at url, on the direct media link. Layout: type, url, command.
 */
public class PtzCommandMsg implements IMsg {
	public static byte MsgType = (byte) 0xCB;
	public String url;
	public String command;

	@Override
	public boolean read(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// The type byte is consumed even when it does not match, so a caller that retries with
		// another message type must rewind the buffer first.
		if (buf.remaining() < 1 || buf.get() != MsgType) {
			return false;
		}
		url = MsgUtil.ReadStrFromBuffer(buf, false);
		command = MsgUtil.ReadStrFromBuffer(buf, false);
		// Fails if either string could not be read, even though the type byte matched.
		return url != null && command != null;
	}

	@Override
	public byte[] toArray() {
		byte[] u = MsgUtil.GetStrBytes(url), c = MsgUtil.GetStrBytes(command);
		// One byte is for the type; the other 2 are the room the two WriteStrToBuffer calls need
		// beyond the GetStrBytes lengths, so this sum must match what is written or put overflows.
		ByteBuffer buf = ByteBuffer.allocate(3 + u.length + c.length);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(MsgType);
		MsgUtil.WriteStrToBuffer(buf, url, false);
		MsgUtil.WriteStrToBuffer(buf, command, false);
		return buf.array();
	}
}
