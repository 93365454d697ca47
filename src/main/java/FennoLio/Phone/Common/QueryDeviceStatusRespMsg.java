/*
 * Carries a list of Node entries with the request's list layout but no session id: a type byte, a
 * little-endian four-byte count, then each Node encoding in order. Entries are read and written
 * through Node's own methods.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class QueryDeviceStatusRespMsg implements IMsg {
	public static byte MsgType = -55;// 消息类型
	private List<Node> nodes;

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		if (buffer.get() != MsgType)// 读取消息类型
			return false;

		// Checked first because getInt would throw, rather than return false, on a buffer with
		// fewer than four bytes left.
		if (buffer.remaining() < 4)
			return false;
		// 读取设备列表长度
		int count = buffer.getInt();

		if (count < 0)
			return false;

		// A zero count keeps nodes as it was, which is null for a new instance. toArray writes
		// null nodes back as a count of 0.
		if (count > 0) {
			nodes = new ArrayList<Node>();
			for (int i = 0; i < count; i++) {
				// 读取设备
				Node node = new Node();
				if (!node.read(buffer))
					return false;
				nodes.add(node);
			}
		}
		return true;
	}

	@Override
	public byte[] toArray() {

		List<byte[]> array_nodes = new ArrayList<byte[]>();
		int len_nodes = 0;
		if (nodes != null) {
			for (Node node : nodes) {
				byte[] node_array = node.toArray();
				len_nodes += node_array.length;
				array_nodes.add(node_array);
			}
		}

		// Each Node is encoded first so the buffer can be sized exactly. Three nodes of 6 bytes
		// each give 1+4+18 = 23 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + len_nodes);// 消息类型(1)+设备列表长度(4)+设备列表
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put(MsgType);// 写入消息类型
		buffer.putInt(array_nodes.size());// 写入设备列表长度
		for (byte[] node_array : array_nodes) {
			buffer.put(node_array);// 写入设备
		}

		return buffer.array();
	}
	public QueryDeviceStatusRespMsg() {
	}

	public QueryDeviceStatusRespMsg(List<Node> nodes) {
		this.nodes = nodes;
	}

	public List<Node> getNodes() {
		return nodes;
	}

	public void setNodes(List<Node> nodes) {
		this.nodes = nodes;
	}
}
