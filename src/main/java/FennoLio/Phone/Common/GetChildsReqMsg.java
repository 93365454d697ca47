/*
 * Encodes a request for the children of a parent node within a session. The wire layout is the
 * type byte, then the session id and the parent id, each as a one-byte length plus UTF-8 bytes,
 * then one flag byte. read expects the same order, which differs from the constructor's
 * parentId-first order.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 获取子节点消息 
 *
 */
public class GetChildsReqMsg implements IMsg {
	
	public static byte MsgType =-67;
	
	private String parentId;
	
	//会话ID
	private String sessionId;
	
	//是否显示分组
	private boolean isShowGroup;

	public GetChildsReqMsg() {
	}
	
	public GetChildsReqMsg(String parentId, String sessionId,boolean isShowGroup) {
		this.parentId = parentId;
		this.sessionId = sessionId;
		this.isShowGroup = isShowGroup;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type !=MsgType) {
			return false;
		}
		// The session id comes before the parent id on the wire, and a null from MsgUtil ends the
		// read with false.
		this.sessionId=MsgUtil.ReadStrFromBuffer(buffer, false);
		if(this.sessionId == null)return false;
		
		this.parentId=MsgUtil.ReadStrFromBuffer(buffer, false);
		if(this.parentId == null)return false;
		
		if (buffer.remaining() < 1)
			return false;
		// Only the byte value 1 counts as true; any other value reads as false.
		this.isShowGroup = buffer.get()== 1;
		return true;
	}

	@Override
	public byte[] toArray() {
		ByteBuffer sessionIdBytes =Charset.forName("UTF-8").encode(sessionId==null?"":sessionId);
		ByteBuffer parentIdBytes =Charset.forName("UTF-8").encode(parentId==null?"":parentId);
		// Null strings are encoded as empty, so their length byte is zero. For sessionId "s1" and
		// parentId "p" the size is 2+1+1+1+1+1 = 7.
		int outLength = sessionIdBytes.limit()+ 1+parentIdBytes.limit()+1+1+1;
		ByteBuffer buff = ByteBuffer.allocate(outLength);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(MsgType);
		buff.put((byte)sessionIdBytes.limit());
		buff.put(sessionIdBytes);
		buff.put((byte)parentIdBytes.limit());
		buff.put(parentIdBytes);
		buff.put((byte)(isShowGroup?1:0));
		return buff.array();
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}	

	public boolean isShowGroup() {
		return isShowGroup;
	}

	public void setShowGroup(boolean isShowGroup) {
		this.isShowGroup = isShowGroup;
	}

	@Override
	public String toString() {
		return "GetChildsReqMsg{" +
				"isShowGroup=" + isShowGroup +
				", sessionId='" + sessionId + '\'' +
				", parentId='" + parentId + '\'' +
				'}';
	}
}
