/*
 * A keep-alive message holding an id and a time string. On the wire it is the type byte, then the
 * id as a one-byte length plus its UTF-8 bytes, then the time in the same form. read checks the
 * type and parses both fields, returning false on a type mismatch or a short buffer, while toArray
 * writes the same layout.
 */
package FennoLio.JMF2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class KeepAliveRet implements IMsg {
	public static byte MsgType=(byte)0x99;
	
	public String	MsgId;
	public String	Time;
	
	@Override
	public boolean read(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// The type byte is consumed here, so the buffer must be positioned on it.
		byte msgType = buf.get();
		if(msgType!=MsgType){
			return false;
		}		
		
		// rl counts bytes after the type byte; a field needs one length byte plus slen bytes, so
		// an id of 36 bytes needs rl of at least 37.
		int rl=buf.remaining();
        if(rl<MsgUtil.getByteLen()) return false;
	    // The length byte is unsigned, 0 to 255.
	    int slen=buf.get()&0xFF;
		if((MsgUtil.getByteLen()+slen)>rl) return false;
		byte[] sbytes=new byte[slen];
		buf.get(sbytes);
		MsgId=Charset.forName("UTF-8")
				.decode(ByteBuffer.wrap(sbytes))
				.toString();

		rl=buf.remaining();
        if(rl<(MsgUtil.getByteLen())) return false;
	    slen=buf.get()&0xFF;
		if(rl<(MsgUtil.getByteLen()+slen)) return false;
		sbytes=new byte[slen];
		buf.get(sbytes);
		Time=Charset.forName("UTF-8")
				.decode(ByteBuffer.wrap(sbytes))
				.toString();
				
		return true;	
	}

	@Override
	public byte[] toArray() {
		ByteBuffer idBuf = Charset.forName("UTF-8").encode(MsgId);		
		ByteBuffer timeBuf = Charset.forName("UTF-8").encode(Time);
				
		ByteBuffer buf=ByteBuffer.allocate(
				MsgUtil.getByteLen() + 
				MsgUtil.getByteLen()+idBuf.limit()+
				MsgUtil.getByteLen()+timeBuf.limit()
				);
		buf.order(ByteOrder.LITTLE_ENDIAN);
				
		buf.put(MsgType);
		
		// Lengths are cast to one byte, so strings over 255 encoded bytes cannot round-trip
		// through read.
		buf.put((byte)idBuf.limit());
		buf.put(idBuf);
		
		buf.put((byte)timeBuf.limit());
		buf.put(timeBuf);

		// The buffer was sized exactly to the fields, so the backing array has no trailing bytes.
		return buf.array();
	}
}
