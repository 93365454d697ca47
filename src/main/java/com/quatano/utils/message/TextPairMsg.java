package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Layout: tag, key length byte, UTF-8 key, value length byte, UTF-8 value. Both strings are
 * required.
 */
public class TextPairMsg implements IMsg {
    public static byte tag = (byte) 0xca;
    public String key;
    public String value;

    @Override
    public boolean read(ByteBuffer dis) {
    	
		dis.order(ByteOrder.LITTLE_ENDIAN);
    	
        byte t = dis.get();
        if (t !=  TextPairMsg.tag) {
            return false;
        }
      
        if(dis.remaining() < 1)
        	return false;      
        // Lengths are unsigned bytes, so each string must be 1 to 255 bytes. A bad or short value
        // fails the whole read, though key may already be set.
        int len = dis.get() & 0xff;
        if (len <= 0) {
            return false;
        }

        if(dis.remaining() < len)
        	return false;
        byte buffer[] = new byte[len] ;
        dis.get(buffer);
        ByteBuffer bb = ByteBuffer.wrap(buffer);
       
        this.key = Charset.forName("UTF-8").decode(bb).toString();


        if(dis.remaining() < 1)
        	return false;        
        
        int strlen = dis.get() & 0xff;
        if (strlen <= 0) {
        	return false;
        }
        if(dis.remaining() < strlen)
        	return false;
        byte buffer2[] = new byte[strlen] ;
        dis.get(buffer2);
        bb = ByteBuffer.wrap(buffer2);
        this.value = Charset.forName("UTF-8").decode(bb).toString();
        
        
        return true;

    }

    @Override
    public byte[] toArray() {
    	ByteBuffer keybb = Charset.forName("UTF-8").encode(key);
    	ByteBuffer valuebb = Charset.forName("UTF-8").encode(value);
    	
    	int keyLen = keybb.limit();
    	int valueLen = valuebb.limit();
    	
        // Each length is written as one byte, so read accepts only strings whose encoded length is
        // 1 to 255.
        ByteBuffer bb = ByteBuffer.allocate(1 + 1 + keyLen + 1 + valueLen);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(TextPairMsg.tag);

        bb.put((byte)keyLen);
        bb.put(keybb);
        
        bb.put((byte)valueLen);
        bb.put(valuebb);
        return bb.array();

    }
}
