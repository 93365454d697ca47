/*
 * Holds update information (latest version, release notes and download address) and converts it to
 * and from a little-endian message. The message is a type byte followed by the three strings in
 * the order version, notes, address, each as a one-byte length plus UTF-8 bytes. The
 * three-argument constructor takes them in the reverse order (address, notes, version), so callers
 * must follow the constructor order, not the wire order.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class VersionConfig implements IMsg, Serializable {
    private static final long serialVersionUID = 358386159143553657L;
    public static byte MsgType = -59;
    private String version;         //最新版本
    private String remark;          //更新备注
    private String downLoadUrl;      //下载地址

    public VersionConfig() {

    }

    public VersionConfig(String url,String remark,String lastversion) {
        this.downLoadUrl = url;
        this.remark = remark;
        this.version = lastversion;
    }

    @Override
    public boolean read(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // 读取消息类型
        if (buffer.get() != MsgType)
            return false;

        // 读取版本号
        version = MsgUtil.ReadStrFromBuffer(buffer, false);
        if (version == null)
            return false;

        // 读取更新备注
        remark = MsgUtil.ReadStrFromBuffer(buffer, false);
        if (remark == null)
            return false;

        // 读取下载地址
        downLoadUrl = MsgUtil.ReadStrFromBuffer(buffer, false);
        if (downLoadUrl == null)
            return false;

        return true;
    }

    @Override
    public byte[] toArray() {
        // A null field is encoded as an empty string, so its length byte is 0.
        ByteBuffer bf_version = Charset.forName("UTF-8").encode(version == null ? "" : version);
        ByteBuffer bf_remark = Charset.forName("UTF-8").encode(remark == null ? "" : remark);
        ByteBuffer bf_downLoadUrl = Charset.forName("UTF-8").encode(downLoadUrl == null ? "" : downLoadUrl);

        // limit() gives the UTF-8 byte count, so a remark of two Chinese characters counts as 6
        // bytes, not 2.
        int len_version = bf_version.limit();
        int len_remark = bf_remark.limit();
        int len_downLoadUrl = bf_downLoadUrl.limit();

        // 消息类型(1)+下载版本号长度(1)+下载版本号+备注长度(1)+备注+下载地址长度(1)+下载地址
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + len_version + 1 + len_remark + 1 + len_downLoadUrl);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        // Each length prefix is a single byte, so the format holds strings of up to 255 encoded
        // bytes.
        buffer.put((byte) len_version);
        buffer.put(bf_version);
        buffer.put((byte) len_remark);
        buffer.put(bf_remark);
        buffer.put((byte) len_downLoadUrl);
        buffer.put(bf_downLoadUrl);

        // The buffer is filled exactly to its allocated size, so the returned array is the
        // complete message.
        return buffer.array();
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getVersion() {
        return version;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    @Override
    public String toString() {
        return "VersionConfig{" +
                "downLoadUrl='" + downLoadUrl + '\'' +
                ", version='" + version + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
