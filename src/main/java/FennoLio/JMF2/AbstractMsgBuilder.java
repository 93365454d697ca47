/*
 * Turns raw bytes into message objects. The first byte of the slice selects a creator from a
 * shared table, the creator makes an empty message, and that message parses the wrapped slice; a
 * failed lookup or parse yields null. The constructor registers the keep-alive type, and
 * subclasses add their own creators to the same table. Keep-alive messages are built with the
 * current time and a random id, and are recognized by simple class name.
 */
package FennoLio.JMF2;

import android.util.Log;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.UUID;

public abstract class AbstractMsgBuilder implements IMsgBuilder {
	/**
	 * Keyed by message type byte; putting an existing key replaces the earlier creator.
	 */
	protected Dictionary<Byte, IMsgCreator> creators=new Hashtable<Byte, IMsgCreator>();	
	protected SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public AbstractMsgBuilder() {
		creators.put(KeepAliveRet.MsgType, new IMsgCreator() {			
			@Override
			public IMsg create() {
				return new KeepAliveRet();
			}
		});
	}
	
	@Override
	public IMsg read(byte[] data, int offset, int len) {
		// A null or empty array yields null before the type byte at offset is read.
		if(data==null || data.length==0){
			return null;
		}
		byte msgtype = data[offset];
		IMsgCreator creator=creators.get(msgtype);
		if(creator==null){
			Log.e(getClass().getSimpleName()+".read", "Unkown msg "+msgtype);
			return null;
		}
		
		IMsg msg=creator.create();
		if(msg==null){
			Log.e(getClass().getSimpleName()+".read", 
					"Creator["+creator.getClass().getSimpleName()+"] create a bad msg!");
			return msg;
		}
		// Only the offset/len slice is wrapped, so the message parses from its own first byte.
		boolean ret = msg.read(ByteBuffer.wrap(data, offset, len));
		return ret?msg:null;
	}

	@Override
	public IMsg getKeepAliveMsg() {
		KeepAliveRet msg=new KeepAliveRet();
		msg.Time=formatter.format(new Date());
		msg.MsgId=UUID.randomUUID().toString();
		return msg;
	}

	@Override
	public boolean isKeepAliveMsg(IMsg msg) {
		// Only simple names are compared, so a class with the same simple name in another package
		// also matches.
		return KeepAliveRet.class.getSimpleName()
			.equals(msg.getClass().getSimpleName());
	}
}
