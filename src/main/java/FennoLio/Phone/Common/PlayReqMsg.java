/*
 * Asks to play a device within a session: the type byte, then the session id and the device id,
 * each as a one-byte length plus UTF-8 bytes. read expects the session id first, the reverse of
 * the constructor's argument order.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 客户端请求播放消息
 *
 */
public class PlayReqMsg implements IMsg {
	
	public static byte MsgType =-63;
	
	//要播放的设备ID
	private String deviceId;
	
	//会话ID
	private String sessionId;

	public PlayReqMsg() {}
	
	/**
	 * The session id is left null here, and toArray sends it as an empty string.
	 */
	public PlayReqMsg(String deviceId) {
		this(deviceId, null);
	}
	
	public PlayReqMsg(String deviceId, String sessionId) {
		this.deviceId = deviceId;
		this.sessionId = sessionId;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type != MsgType) {
			return false;
		}
		this.sessionId = MsgUtil.ReadStrFromBuffer(buffer, false);
		// A null from MsgUtil for either id fails the message.
		if(sessionId == null)return false;
		this.deviceId = MsgUtil.ReadStrFromBuffer(buffer, false);
		if(this.deviceId == null)return false;
		return true;
	}

	@Override
	public byte[] toArray() {
		
		ByteBuffer sessionIdBuffer = Charset.forName("UTF-8").encode(sessionId==null?"":sessionId);
		ByteBuffer devicesIdBuffer = Charset.forName("UTF-8").encode(deviceId==null?"":deviceId);
		
		int sessionIdLength = sessionIdBuffer.limit();
		int deviceIdLength = devicesIdBuffer.limit();
		// For session "s1" and device "cam7" the size is 1+1+2+1+4 = 9 bytes.
		ByteBuffer outBuffer = ByteBuffer.allocate(1+ 1+sessionIdLength + 1+ deviceIdLength);
		outBuffer.order(ByteOrder.LITTLE_ENDIAN);
		outBuffer.put(MsgType);
		outBuffer.put((byte)sessionIdLength);
		// put consumes the encoded buffer from its position to its limit, so exactly the counted
		// bytes are copied.
		outBuffer.put(sessionIdBuffer);
		outBuffer.put((byte)deviceIdLength);
		outBuffer.put(devicesIdBuffer);
		return outBuffer.array();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "PlayReqMsg{" +
				"deviceId='" + deviceId + '\'' +
				", sessionId='" + sessionId + '\'' +
				'}';
	}
	
}
