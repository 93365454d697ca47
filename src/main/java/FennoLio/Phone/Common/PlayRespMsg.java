/*
 * Converts a play response, made of a play id and a play address, to and from a little-endian byte
 * form. The form is a type byte, then each string as a one-byte length followed by its UTF-8
 * bytes, play id first. read and toArray keep the same field order, so a change to one must be
 * mirrored in the other.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PlayRespMsg implements IMsg, Serializable {
	private static final long serialVersionUID = 6846635108124953793L;
	public static byte MsgType = -62;// 消息类型
	private String deviceId;// 设备ID
	private String playId;// 播放代号
	private String playUrl;// 播放地址

	public PlayRespMsg() {
	}

	public PlayRespMsg(String deviceId, String playId, String playUrl) {
		this.playId = playId;
		this.playUrl = playUrl;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// 读取消息类型
		if (buffer.get() != MsgType)
			return false;
		// 读取播放代号
		playId = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (playId == null)
			return false;
		// 读取播放地址
		playUrl = MsgUtil.ReadStrFromBuffer(buffer, false);
		if (playUrl == null)
			return false;
		return true;
	}

	@Override
	public byte[] toArray() {

		// A null field is encoded as an empty string, so its length byte is 0. limit() on the
		// encoded buffer is the UTF-8 byte count, not the character count.
		ByteBuffer bf_playId = Charset.forName("UTF-8").encode(playId == null ? "" : playId);
		ByteBuffer bf_playUrl = Charset.forName("UTF-8").encode(playUrl == null ? "" : playUrl);
		int len_playId = bf_playId.limit();
		int len_playUrl = bf_playUrl.limit();

		// Example: playId "7" and playUrl "abc" give 1+1+1+1+3 = 7 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + len_playId + 1 + len_playUrl);// 消息类型(1)+播放代号长度(1)+播放代号+播放地址长度(1)+播放地址
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(MsgType);// 写入消息类型
		// The length prefix is one byte, so the format holds strings of up to 255 encoded bytes.
		buffer.put((byte) len_playId);// 写入播放代号长度
		buffer.put(bf_playId);// 写入播放代号内容
		buffer.put((byte) len_playUrl);// 写入播放源地址长度
		buffer.put(bf_playUrl);// 写入播放源地址内容

		return buffer.array();
	}

	public String getPlayId() {
		return playId;
	}

	public void setPlayId(String playId) {
		this.playId = playId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	@Override
	public String toString() {
		return "PlayRespMsg{" + "playId='" + playId + '\'' + ", playUrl='" + playUrl + '\'' + '}';
	}
}
