/*
 * Describes a server by name, address and two listening ports, and converts it to and from a
 * little-endian byte form. The layout is a type byte, then the name and the address, each as a
 * one-byte length plus UTF-8 bytes, then the Android port and the iPhone port as four-byte ints.
 * This wire order differs from both the field order and the constructor argument order. read and
 * toArray must keep the same sequence for a message to round-trip.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 服务器信息
 *
 */
public class ServerInfo implements IMsg, Serializable {
	private static final long serialVersionUID = -4948268943512637728L;
	public static byte MsgType = -60;// 消息类型
	private int androidPort;// 监听端口
	private String serverName;// 服务器名称
	private String serverIp;// 服务器IP
	private int iphonePort;// 监听端口

	public ServerInfo() {
	}

	public ServerInfo(int androidPort, int iphonePort, String serverIp, String serverName) {
		this.androidPort = androidPort;
		this.iphonePort = iphonePort;
		this.serverIp = serverIp;
		this.serverName = serverName;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// 读取消息类型
		if (buffer.get() != MsgType)
			return false;
		// 读取服务器名称
		serverName = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (serverName == null)
			return false;
		// 读取服务器地址
		serverIp = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (serverIp == null)
			return false;
		// 读取安卓监听端口
		if (buffer.remaining() < 4)
			return false;
		androidPort = buffer.getInt();
		// 读取ios监听端口
		if (buffer.remaining() < 4)
			return false;
		iphonePort = buffer.getInt();
		return true;
	}

	@Override
	public byte[] toArray() {
		// A null name or address is encoded as an empty string, which is written with a length
		// byte of 0.
		ByteBuffer bf_serverName = Charset.forName("UTF-8").encode(serverName == null ? "" : serverName);
		ByteBuffer bf_serverIp = Charset.forName("UTF-8").encode(serverIp == null ? "" : serverIp);
		int len_serverName = bf_serverName.limit();
		int len_serverIp = bf_serverIp.limit();

		// Example: name "srv" and an address encoding to 9 bytes give 1+1+3+1+9+8 = 23 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + len_serverName + 1 + len_serverIp + 4 + 4);// 消息类型(1)+服务器名称长度(1)+服务器名称+服务器监听地址长度(1)+服务器监听地址+端口(8)
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(MsgType);// 写入消息类型
		buffer.put((byte) len_serverName);// 写入服务器名称长度
		buffer.put(bf_serverName);// 写入服务器名称内容
		buffer.put((byte) len_serverIp);// 写入服务器监听地址长度
		buffer.put(bf_serverIp);// 写入服务器监听地址内容
		// Ports are written as full four-byte ints, so the value read back is the same int that
		// was written.
		buffer.putInt(androidPort);// 写入安卓监听端口
		buffer.putInt(iphonePort);// 写入ios监听端口

		return buffer.array();
	}

	public int getAndroidPort() {
		return androidPort;
	}

	public void setAndroidPort(int androidPort) {
		this.androidPort = androidPort;
	}

	public int getIphonePort() {
		return iphonePort;
	}

	public void setIphonePort(int iphonePort) {
		this.iphonePort = iphonePort;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		return "ServerInfo{" +
				"androidPort=" + androidPort +
				", serverName='" + serverName + '\'' +
				", serverIp='" + serverIp + '\'' +
				", iphonePort=" + iphonePort +
				'}';
	}
}
