/*
 * Login request carrying an account, a password, a group-display flag and a client type. toArray
 * writes the type byte, then the account and password as one-byte length plus UTF-8 bytes, then
 * the flag byte, then the client type the same way. read consumes the fields in that exact order
 * and returns false at the first field that is missing. The constructor takes clientType before
 * isShowGroup, which is not the wire order.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class LoginReqMsg implements IMsg {

	public static byte MsgType = -66;

	private String account;

	private String pwd;

	private boolean isShowGroup;

	private String clientType;

	public LoginReqMsg() {
	}

	public LoginReqMsg(String account, String pwd, String clientType, boolean isShowGroup) {
		this.account = account;
		this.clientType = clientType;
		this.pwd = pwd;
		this.isShowGroup = isShowGroup;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type != MsgType) {
			return false;
		}
		this.account = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.account == null)
			return false;
		this.pwd = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.pwd == null)
			return false;
		if (buffer.remaining() < 1)
			return false;
		// The flag sits between the password and the client type, so it must be read here, before
		// clientType.
		this.isShowGroup = buffer.get() == 1;
		this.clientType = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (this.clientType == null)
			return false;
		return true;
	}

	@Override
	public byte[] toArray() {
		ByteBuffer accountBytes = Charset.forName("UTF-8").encode(account == null ? "" : account);
		ByteBuffer pwdBytes = Charset.forName("UTF-8").encode(pwd == null ? "" : pwd);
		ByteBuffer clientTypeBytes = Charset.forName("UTF-8").encode(clientType == null ? "" : clientType);
		// For account "ab", password "x" and client type "pc" the size is 1+1+2+1+1+1+1+2 = 10;
		// null strings count as zero-length.
		int outLength = 1 + 1 + accountBytes.limit() + 1 + pwdBytes.limit() + 1 + 1 + clientTypeBytes.limit();
		ByteBuffer buff = ByteBuffer.allocate(outLength);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(MsgType);
		buff.put((byte) accountBytes.limit());
		buff.put(accountBytes);
		buff.put((byte) pwdBytes.limit());
		buff.put(pwdBytes);
		buff.put((byte) (isShowGroup ? 1 : 0));
		buff.put((byte) clientTypeBytes.limit());
		buff.put(clientTypeBytes);
		return buff.array();
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public boolean isShowGroup() {
		return isShowGroup;
	}

	public void setShowGroup(boolean isShowGroup) {
		this.isShowGroup = isShowGroup;
	}

	@Override
	public String toString() {
		// The password is masked so that logging the message does not print it.
		return "LoginReqMsg{" +
				"account='" + account + '\'' +
				", pwd='***'" +
				", isShowGroup=" + isShowGroup +
				", clientType='" + clientType + '\'' +
				'}';
	}
}
