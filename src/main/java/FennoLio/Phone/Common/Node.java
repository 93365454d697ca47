/*
 * A single tree entry, either a group or a camera, with its name, id, parent id, online and PTZ
 * flags and media URL. toArray writes the type byte, then the name, id and parent id as one-byte
 * length plus UTF-8 bytes, then the NodeType code, the online byte, the ptz byte and the media URL
 * the same way. read consumes the same order. Nodes are embedded back to back in the response
 * messages, so each read must stop exactly at its own last byte.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class Node implements IMsg, Serializable {

	public static byte MsgType = -64;

	private String id;

	private String mediaUrl;

	private String name;

	private String parentId;

	private boolean isOnline;

	/**
	 * A node built with the default or id-only constructor is a Camera with ptz off.
	 */
	private NodeType nodeType = NodeType.Camera;

	private boolean ptz = false;

	public Node() {
	}

	public Node(String id) {
		this.id = id;
	}

	public Node(String id, String mediaUrl, String name, NodeType nodeType, String parentId, boolean ptz,
			boolean isOnline) {
		this.id = id;
		this.mediaUrl = mediaUrl;
		this.name = name;
		this.nodeType = nodeType;
		this.parentId = parentId;
		this.ptz = ptz;
		this.isOnline = isOnline;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type != MsgType) {
			return false;
		}
		this.name = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.name == null)
			return false;
		this.id = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.id == null)
			return false;
		this.parentId = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.parentId == null)
			return false;
		// The byte from buffer.get() widens to int and selects NodeType.valueOf(int). An unknown
		// code returns null and is stored as is, while the catch turns a missing byte into false.
		try {
			this.nodeType = NodeType.valueOf(buffer.get());
		} catch (Exception e) {
			return false;
		}
		if (buffer.remaining() < 1)
			return false;
		// Each flag counts as true only when its byte is exactly 1.
		this.isOnline = buffer.get() == 1;
		if (buffer.remaining() < 1)
			return false;
		this.ptz = buffer.get() == 1;

		this.mediaUrl = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.mediaUrl == null)
			return false;
		return true;
	}

	@Override
	public byte[] toArray() {
		ByteBuffer nameBytes = Charset.forName("UTF-8").encode(this.name == null ? "" : this.name);
		ByteBuffer idBytes = Charset.forName("UTF-8").encode(this.id == null ? "" : this.id);
		ByteBuffer parentIdBytes = Charset.forName("UTF-8").encode(this.parentId == null ? "" : this.parentId);
		ByteBuffer mediaUrlBytes = Charset.forName("UTF-8").encode(this.mediaUrl == null ? "" : this.mediaUrl);
		// The size covers the type byte, four length bytes, the type code and the two flags. For
		// name "a", id "1", parent "0" and an empty URL it is 1+1+1+1+1+1+1+1+1+1+1+0 = 11.
		int outLength = 1 + 1 + nameBytes.limit() + 1 + idBytes.limit() + 1 + parentIdBytes.limit() + 1 + 1 + 1 + 1
				+ mediaUrlBytes.limit();
		ByteBuffer buff = ByteBuffer.allocate(outLength);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(MsgType);
		buff.put((byte) nameBytes.limit());
		buff.put(nameBytes);
		buff.put((byte) idBytes.limit());
		buff.put(idBytes);
		buff.put((byte) parentIdBytes.limit());
		buff.put(parentIdBytes);
		// The enum's numeric code, 0 for Group or 1 for Camera, is written as one byte.
		buff.put((byte) this.nodeType.value());
		buff.put((byte) (this.isOnline ? 1 : 0));
		buff.put((byte) (this.ptz ? 1 : 0));
		buff.put((byte) mediaUrlBytes.limit());
		buff.put(mediaUrlBytes);
		return buff.array();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(NodeType nodeType) {
		this.nodeType = nodeType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isPtz() {
		return ptz;
	}

	public void setPtz(boolean ptz) {
		this.ptz = ptz;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean online) {
		isOnline = online;
	}

	@Override
	public String toString() {
		return "Node{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", parentId='" + parentId + '\'' +
				", nodeType=" + nodeType +
				", isOnline=" + isOnline +
				", ptz=" + ptz +
				", mediaUrl='" + mediaUrl + '\'' +
				'}';
	}
}
