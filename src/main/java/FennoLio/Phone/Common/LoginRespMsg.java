/*
 * Login reply carrying success, user group, user name, session id, a VersionConfig block and the
 * root nodes. The wire order is the type byte, the success byte, the three strings as one-byte
 * length plus UTF-8 bytes, the bytes from VersionConfig.toArray, a one-byte root count, then each
 * Node's bytes. read walks the buffer in that order and delegates the version block to
 * VersionConfig.read and each root to Node.read, so the nested types must consume exactly what
 * their toArray wrote.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class LoginRespMsg implements IMsg {

	public static byte MsgType = -65;

	private boolean isSuccess;

	private List<Node> root;

	private String sessionId;

	private String userGroup;

	private String userName;

	private VersionConfig version;

	public LoginRespMsg() {
	}

	public LoginRespMsg(boolean isSuccess, List<Node> root, String sessionId, String userGroup, String userName,
			VersionConfig version) {
		this.isSuccess = isSuccess;
		this.root = root;
		this.sessionId = sessionId;
		this.userGroup = userGroup;
		this.userName = userName;
		this.version = version;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type != MsgType) {
			return false;
		}
		if (buffer.remaining() < 1)
			return false;
		// Only the byte value 1 means success.
		this.isSuccess = buffer.get() == 1;

		this.userGroup = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.userGroup == null)
			return false;

		this.userName = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.userName == null)
			return false;

		// The strings are read as group, then name, then session, which matches toArray's order
		// rather than the field declaration order.
		this.sessionId = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.sessionId == null)
			return false;

		// A fresh VersionConfig is filled from the buffer, and if its read fails the whole message
		// fails.
		this.version = new VersionConfig();
		if (!this.version.read(buffer))
			return false;
		if(buffer.remaining() < 1)return false;
		// The root count is one signed byte. Zero returns true with root left as it was, and a
		// negative count fails, so at most 127 roots are read.
		byte rootLength = buffer.get();
		if(rootLength == 0)return true;
		if(rootLength<0)return false;
		
		// Each root is a full Node record, including its own type byte.
		this.root = new ArrayList<Node>();
		for (int i = 0; i < rootLength; i++) {
			Node node = new Node();
			if (!node.read(buffer))
				return false;
			this.root.add(node);
		}
		return true;
	}

	@Override
	public byte[] toArray() {
		ByteBuffer userGroupBytes = Charset.forName("UTF-8").encode(userGroup == null ? "" : userGroup);
		ByteBuffer userNameBytes = Charset.forName("UTF-8").encode(userName == null ? "" : userName);
		ByteBuffer sessionIdBytes = Charset.forName("UTF-8").encode(sessionId == null ? "" : sessionId);
		// A null version is written as an empty one, so read on the other side still finds it.
		byte[] versionBytes = (version != null ? version : new VersionConfig()).toArray();
		// The fixed part is the type, the success byte, three length bytes, the three strings, the
		// version block and the count byte; node bytes are added in the loop below. For example,
		// group "g", name "n", session "s", a 4-byte version block and no roots give
		// 1+1+1+1+1+1+1+1+4+1 = 13.
		int outLength = 1 + 1 + 1 + userGroupBytes.limit() + 1 + userNameBytes.limit() + 1 + sessionIdBytes.limit()
				+ versionBytes.length + 1;
		List<byte[]> rootBytes = new ArrayList<byte[]>();
		if (root != null) {
			for (Node node : root) {
				byte[] content = node.toArray();
				outLength += content.length;
				rootBytes.add(content);
			}
		}
		ByteBuffer buff = ByteBuffer.allocate(outLength);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(MsgType);
		buff.put((byte) (isSuccess ? 1 : 0));
		buff.put((byte) userGroupBytes.limit());
		buff.put(userGroupBytes);
		buff.put((byte) userNameBytes.limit());
		buff.put(userNameBytes);
		buff.put((byte) sessionIdBytes.limit());
		buff.put(sessionIdBytes);
		buff.put(versionBytes);
		buff.put((byte) rootBytes.size());
		for (byte[] content : rootBytes) {
			buff.put(content);
		}
		return buff.array();
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public List<Node> getRoot() {
		return root;
	}

	public void setRoot(List<Node> root) {
		this.root = root;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public VersionConfig getVersion() {
		return version;
	}

	public void setVersion(VersionConfig version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "LoginRespMsg{" +
				"isSuccess=" + isSuccess +
				", userGroup='" + userGroup + '\'' +
				", userName='" + userName + '\'' +
				", sessionId='" + sessionId + '\'' +
				", version=" + version +
				", root=" + (root ==null?0:root.size()) +
				'}';
	}
}
