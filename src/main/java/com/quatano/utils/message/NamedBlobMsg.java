/*
 * Reads and writes a tagged little-endian message: tag byte, one-byte name length, UTF-8 name,
 * four-byte payload length, payload. read fills name and payload from a buffer and returns false
 * on a wrong tag or on a short or invalid length. toArray builds the same layout from the current
 * fields.
 */
package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class NamedBlobMsg implements IMsg {
    public static byte tag = (byte) 201;
    public String name;
    public byte[] payload;

    @Override
    public boolean read(ByteBuffer dis) {
    	
		dis.order(ByteOrder.LITTLE_ENDIAN);
    	
        // The tag byte is consumed even when it does not match, so trying another message type on
        // the same buffer would start one byte later.
        byte t = dis.get();
        if (t != NamedBlobMsg.tag) {
            return false;
        }

        if(dis.remaining() < 1)
        	return false;
        // The length is an unsigned byte, so names of 1 to 255 bytes are accepted.
        int len = dis.get() & 0xff;
        if (len <= 0) {
            return false;
        }
        if(dis.remaining() < len)
        	return false;
        byte buffer[] = new byte[len] ;
        dis.get(buffer);
        ByteBuffer bb = ByteBuffer.wrap(buffer);
       
        this.name = Charset.forName("UTF-8").decode(bb).toString();

        if(dis.remaining() < 4)
        	return false;
              
        // The payload length is a signed int, so zero or negative values fail the read. A read
        // that fails here has already set name.
        int datalen = dis.getInt();
        if (datalen <= 0) {
            return false;
        }
        if(dis.remaining() < datalen)
        	return false;
        this.payload = new byte[datalen];
        dis.get(this.payload);
        return true;

    }

    @Override
    public byte[] toArray() {
    	ByteBuffer namebb = Charset.forName("UTF-8").encode(name);
    	
        // A null payload is written with length 0 and no payload bytes.
        int payloadLength = payload == null ? 0 : payload.length;

        // nameLength is the encoded byte count, not the character count. A two-letter ASCII name
        // gives 2, so with a 3-byte payload the message is 1 + 1 + 2 + 4 + 3 = 11 bytes.
        int nameLength = namebb.limit();
       
        
        // The name length is written as one byte, so read accepts only names of 1 to 255 encoded
        // bytes.
        ByteBuffer bb = ByteBuffer.allocate(1 + 1 + (nameLength) + 4 + payloadLength);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(NamedBlobMsg.tag);

        bb.put((byte)nameLength);
        bb.put(namebb);

        bb.putInt(payloadLength);
        if (payload != null) {
            bb.put(payload);
        }

        return bb.array();
    }
}
