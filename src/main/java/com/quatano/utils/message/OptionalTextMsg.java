/*
 * Reads and writes a tagged message with a required UTF-8 name and an optional UTF-8 label: tag
 * byte, one-byte name length, name, one-byte label length, label. read fails only on a wrong tag
 * or a missing, zero-length or short name; the label part never makes it fail. toArray writes both
 * strings.
 */
package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class OptionalTextMsg implements IMsg {
    public static byte tag = (byte) 200;
    public String name;
    public String label;

    @Override
    public boolean read(ByteBuffer dis) {

        dis.order(ByteOrder.LITTLE_ENDIAN);
        
        // The tag byte is consumed before the check, so a mismatch leaves the buffer one byte
        // further on.
        byte t = dis.get();
        if (t != OptionalTextMsg.tag) {
            return  false;
        }
        
        if(dis.remaining() < 1)
        	return false;
        int len = dis.get() & 0xff;
        // Name lengths are unsigned bytes, so 1 to 255 are accepted.
        if (len <= 0) {
            return  false;
        }

        if(dis.remaining() < len)
        	return false;
        byte buffer[] = new byte[len] ;
        dis.get(buffer);
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        
        this.name = Charset.forName("UTF-8").decode(bb).toString();

        if(dis.remaining() < 1)
        	return false;    
        // A zero or truncated label length still returns true and leaves label
        // unchanged.
        int strlen = dis.get() & 0xff;
        if (strlen <= 0) {
        	return true;
        }
        if(dis.remaining() < strlen)
        	return true;
        byte buffer2[] = new byte[strlen] ;
        dis.get(buffer2);
        bb = ByteBuffer.wrap(buffer2);
        this.label = Charset.forName("UTF-8").decode(bb).toString();
        
        return true;
    }

    @Override
    public byte[] toArray() {

    	// Both strings are encoded before sizing, so the lengths are UTF-8 byte counts. A
    	// two-letter ASCII name and a three-letter label give 1 + 1 + 2 + 1 + 3 = 8 bytes.
    	ByteBuffer labelbb = Charset.forName("UTF-8").encode(label);
    	ByteBuffer namebb = Charset.forName("UTF-8").encode(name);
    	
    	int labelLen = labelbb.limit();
    	int nameLen = namebb.limit();
    	
        ByteBuffer bb = ByteBuffer.allocate(1 + 1+ nameLen + 1 + labelLen);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(OptionalTextMsg.tag);

        // Each length is cast to one byte, so the name reads back through read only when it is 1
        // to 255 encoded bytes.
        bb.put((byte)nameLen); 
        bb.put(namebb);
        
        bb.put((byte)labelLen); 
        bb.put(labelbb);

        return bb.array();
    }
}
