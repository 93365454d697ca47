/*
 * Carries a list of ServerInfo records as one message. toArray writes the type byte, then a
 * one-byte count, then each record's own bytes back to back. read checks the type, reads the count
 * and hands the same buffer to ServerInfo.read once per record, so each record must consume
 * exactly its own bytes.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GetChildServersMsg implements IMsg {
	
	public static byte MsgType = -68;
	
	private List<ServerInfo> serverInfos;
	
	public GetChildServersMsg() {
	}

	public GetChildServersMsg(List<ServerInfo> serverInfos) {
		this.serverInfos = serverInfos;
	}

	@Override
	public boolean read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte type = buffer.get();
		if (type != MsgType) {
			return false;
		}
		// The count is a signed byte, so only 1 to 127 records are accepted. A zero count returns
		// true without creating a list, which leaves serverInfos as it was.
		if(buffer.remaining() < 1)return false;
		byte serversCount = buffer.get();
		if(serversCount == 0)return true;
		if(serversCount<0)return false;
		serverInfos = new ArrayList<ServerInfo>();
		for(int i=0;i<serversCount;i++){
			ServerInfo serverInfo = new ServerInfo();
			if(!serverInfo.read(buffer))return false;
			this.serverInfos.add(serverInfo);
		}
		return true;
	}

	@Override
	public byte[] toArray() {
		List<byte[]> serverInfoBytes = new ArrayList<byte[]>();
		int totalBytesLength=0;
		if(serverInfos!=null){
			for(ServerInfo serverInfo:serverInfos){
				byte[] bytes = serverInfo.toArray();
				totalBytesLength+=bytes.length;
				serverInfoBytes.add(bytes);
			}
		}
		// The size is the type byte plus the count byte plus all records; for example, two 10-byte
		// records give 22.
		ByteBuffer buff = ByteBuffer.allocate(totalBytesLength+1+1);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(MsgType);
		buff.put((byte) serverInfoBytes.size());
		for(byte[] bytes:serverInfoBytes){
			buff.put(bytes);
		}
		return buff.array();
	}

	public List<ServerInfo> getServerInfos() {
		return serverInfos;
	}

	public void setServerInfos(List<ServerInfo> serverInfos) {
		this.serverInfos = serverInfos;
	}

	@Override
	public String toString() {
		return "GetChildServersMsg{" +
				"serverInfos=" + (serverInfos == null?0:serverInfos.size()) +
				'}';
	}
}
