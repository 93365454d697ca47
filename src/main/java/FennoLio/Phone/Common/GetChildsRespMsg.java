/*
 * Carries the child nodes returned for a parent: the type byte, a four-byte little-endian count,
 * then each Node's self-describing bytes. read decodes the nodes one after another from the shared
 * buffer through Node.read.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报子节点消息 
 *
 */
public class GetChildsRespMsg implements IMsg {
	
	public static byte MsgType =-57;
	
	private List<Node> nodes;

	public GetChildsRespMsg() {}
	
	public GetChildsRespMsg(List<Node> nodes) {
		this.nodes = nodes;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type != MsgType) {
			return false;
		}
		if(buffer.remaining() < 4)return false;
		// The count here is an int, unlike the one-byte counts of the sibling messages. A zero
		// count leaves nodes null rather than an empty list.
		int childNodesLength = buffer.getInt();
		if(childNodesLength<0)return false;
		if(childNodesLength >0){
			this.nodes = new ArrayList<Node>();
			for(int i=0;i<childNodesLength;i++){
				Node node = new Node();
				if (!node.read(buffer))return false;
				this.nodes.add(node);
			}
		}
		return true;
	}

	@Override
	public byte[] toArray() {
		List<byte[]> nodeBytes = new ArrayList<byte[]>();
		int totalBytesLength=0;
		if(this.nodes!=null){
			for(Node node:this.nodes){
				byte[] content = node.toArray();
				totalBytesLength+=content.length;
				nodeBytes.add(content);
			}
		}
		// The size is the type byte plus four count bytes plus the nodes; for example, two 10-byte
		// nodes give 25.
		ByteBuffer buff = ByteBuffer.allocate(1+4+totalBytesLength);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(MsgType);
		buff.putInt(nodeBytes.size());
		for(byte[] content:nodeBytes){
			buff.put(content);
		}
		return buff.array();
	}

	public List<Node> getNodes() {
		return nodes;
	}

	public void setNodes(List<Node> nodes) {
		this.nodes = nodes;
	}

	@Override
	public String toString() {
		return "GetChildsRespMsg{" +
				"nodes=" + (null==nodes?0:nodes.size()) +
				'}';
	}
}
