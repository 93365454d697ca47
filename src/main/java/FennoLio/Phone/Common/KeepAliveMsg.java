/*
 * Keeps a session alive by sending only its id: the type byte followed by the session id as a
 * one-byte length and its UTF-8 bytes. read reverses exactly that.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class KeepAliveMsg implements IMsg {
	
	public static byte MsgType = -58;
	
	private String sessionId;
	
	public KeepAliveMsg() {
	}
	
	public KeepAliveMsg(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type != MsgType) {
			return false;
		}
		// A null result from MsgUtil means the id could not be read, and the message fails.
		this.sessionId=MsgUtil.ReadStrFromBuffer(buffer, false);
		if(this.sessionId == null)return false;
		return true;
	}

	@Override
	public byte[] toArray() {
		ByteBuffer sessionBytes = Charset.forName("UTF-8").encode(sessionId==null?"":sessionId);
		// A null session id is sent as empty. For "abc" the array is 1+1+3 = 5 bytes.
		int outLength =1+1+sessionBytes.limit();
		ByteBuffer buff = ByteBuffer.allocate(outLength);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(MsgType);
		buff.put((byte)sessionBytes.limit());
		buff.put(sessionBytes);
		return buff.array();
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "KeepAliveMsg{" +
				"sessionId='" + sessionId + '\'' +
				'}';
	}
}
