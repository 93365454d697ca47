/*
 * Carries a session id and a list of Node entries. The layout is a type byte, a length-prefixed
 * UTF-8 session id, a little-endian four-byte count, then each Node's own encoding back to back.
 * Entries are parsed and built through Node.read and Node.toArray, so the list layout depends on
 * Node's format.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class QueryDeviceStatusReqMsg implements IMsg {
	public static byte MsgType = -56;// 消息类型
	private List<Node> nodes;
	private String sessionId;//sessionid

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		if (buffer.get() != MsgType)// 读取消息类型
			return false;

		// 读取session id
		sessionId = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (sessionId == null)
			return false;

		// getInt would throw on fewer than four bytes, so a short buffer is turned into a false
		// result instead.
		if (buffer.remaining() < 4)
			return false;

		// 读取设备列表长度
		int count = buffer.getInt();

		if (count < 0)
			return false;

		// A count of zero leaves nodes untouched, so on a fresh object it stays null rather than
		// becoming an empty list.
		if (count > 0) {
			nodes = new ArrayList<Node>();
			for (int i = 0; i < count; i++) {
				// 读取设备
				Node node = new Node();
				// If an entry fails, the partly filled list stays in nodes.
				if (!node.read(buffer))
					return false;
				nodes.add(node);
			}
		}
		return true;
	}

	@Override
	public byte[] toArray() {

		ByteBuffer bf_sessionId = Charset.forName("UTF-8").encode(sessionId == null ? "" : sessionId);
		int len_sessionId = bf_sessionId.limit();

		List<byte[]> array_nodes = new ArrayList<byte[]>();
		int len_nodes = 0;
		// Null nodes are written as a count of 0. Each entry is encoded first so its length is
		// known before allocation.
		if (nodes != null) {
			for (Node node : nodes) {
				byte[] node_array = node.toArray();
				len_nodes += node_array.length;
				array_nodes.add(node_array);
			}
		}

		// Example: sessionId "s1" and two nodes encoding to 5 and 7 bytes give 1+1+2+4+12 = 20
		// bytes.
		ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + len_sessionId + 4 + len_nodes);// 消息类型(1)+session id长度(1)+session id+设备列表长度(4)+设备列表
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put(MsgType);// 写入消息类型
		buffer.put((byte) len_sessionId);// 写入session id 长度
		buffer.put(bf_sessionId);// 写入session id内容
		buffer.putInt(array_nodes.size());// 写入设备列表长度
		for (byte[] node_array : array_nodes) {
			buffer.put(node_array);// 写入设备
		}

		return buffer.array();
	}
	public QueryDeviceStatusReqMsg() {
	}

	public QueryDeviceStatusReqMsg(List<Node> nodes, String sessionId) {
		this.nodes = nodes;
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public List<Node> getNodes() {
		return nodes;
	}

	public void setNodes(List<Node> nodes) {
		this.nodes = nodes;
	}
}
