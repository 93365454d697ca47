/*
 * Encodes and decodes a control command aimed at a session and a channel. The form is
 * little-endian: a type byte, then three strings, each as a one-byte length plus UTF-8 bytes. The
 * wire order is session id, channel id, command, which differs from the constructor argument
 * order, and read and toArray must stay in step. The two-argument constructor leaves the session
 * id null, which toArray sends as an empty string.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PtzMsg implements IMsg {
	public static byte MsgType = -61;// 消息类型
	private String cmd;// 控制命令
	private String sessionId;//sessionid
	private String playId;// 设备自定义通道号

	public PtzMsg() {
		
	}
	
	public PtzMsg(String cmd, String playId) {
		this(cmd, playId, null);
	}
	
	public PtzMsg(String cmd, String playId, String sessionId) {
		this.cmd = cmd;
		this.playId = playId;
		this.sessionId = sessionId;
	}
	
	
	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// 读取消息类型
		if (buffer.get() != MsgType)
			return false;
		// 读取sessionid
		sessionId = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (sessionId == null)
			return false;
		// 读取通道号
		playId = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (playId == null)
			return false;
		// 读取控制命令
		cmd = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (cmd == null)
			return false;
		return true;
	}

	@Override
	public byte[] toArray() {
		// Each string is encoded before allocation so the buffer can be sized exactly. A null
		// field is written with a length byte of 0.
		ByteBuffer bf_sessionId = Charset.forName("UTF-8").encode(sessionId == null ? "" : sessionId);
		ByteBuffer bf_playId = Charset.forName("UTF-8").encode(playId == null ? "" : playId);
		ByteBuffer bf_cmd = Charset.forName("UTF-8").encode(cmd == null ? "" : cmd);
		int len_sessionId = bf_sessionId.limit();
		int len_playId = bf_playId.limit();
		int len_cmd = bf_cmd.limit();

		// Example: sessionId "ab", playId "1" and cmd "up" give 1+1+2+1+1+1+2 = 9 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + len_sessionId + 1 + len_playId + 1 +len_cmd);// 消息类型(1)+sessionId长度(1)+sessionId+设备通道号长度(1)+设备自定义通道号+控制命令长度(1)+控制命令
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(MsgType);// 写入消息类型
		buffer.put((byte) len_sessionId);// 写入sessionid长度
		buffer.put(bf_sessionId);// 写入sessionid
		buffer.put((byte) len_playId);// 写入播放代号长度
		buffer.put(bf_playId);// 写入播放代号内容
		buffer.put((byte) len_cmd);// 写入控制命令长度
		buffer.put(bf_cmd);// 写入控制命令内容
		
		// The buffer is filled exactly to its allocated size, so the whole backing array is the
		// message with no trailing bytes.
		return buffer.array();
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getPlayId() {
		return playId;
	}

	public void setPlayId(String playId) {
		this.playId = playId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "PtzMsg{" +
				"cmd='" + cmd + '\'' +
				", sessionId='" + sessionId + '\'' +
				", playId='" + playId + '\'' +
				'}';
	}
}
