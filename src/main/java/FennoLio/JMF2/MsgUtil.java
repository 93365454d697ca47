/*
 * Helpers that write and read length-prefixed strings and byte arrays on a ByteBuffer, plus the
 * byte sizes of primitive types. The prefix is a four-byte int or a single byte, chosen by isInt.
 * Strings are UTF-8. The readers return null instead of throwing when the buffer is short or the
 * read fails, so callers must check for null.
 */
package FennoLio.JMF2;

import java.nio.ByteBuffer;

public class MsgUtil {
	public static byte[] GetStrBytes(String str){
		// A null string is written as length zero with no data.
		str=(str==null)?"":str;
		return Encoding.UTF8.convert(str);
	}
	
    public static void WriteStrToBuffer(ByteBuffer buf,String str,
			boolean isInt){
    	byte[] bytes=GetStrBytes(str);
    	if(isInt){
    	    buf.putInt(bytes.length);
    	}
    	else{
    	    // The one-byte prefix keeps only the low eight bits of the length, so it matches the
    	    // data only for lengths 0 to 255.
    	    buf.put((byte)bytes.length);
    	}
		buf.put(bytes);
	}
	
	public static void WriteBytesToBuffer(ByteBuffer buf,byte[] bytes,
			boolean isInt){
    	// A null array is written as length zero with no data, and it reads back as an empty
    	// array.
    	int len=(bytes==null)?0:bytes.length;
    	if(isInt){	    	
	        // The int prefix follows the buffer's current byte order.
	        buf.putInt(len);
    	}
    	else{
    		buf.put((byte)len);
    	}
		if(bytes!=null){
	    	buf.put(bytes);
		}
	}
		
	public static String ReadStrFromBuffer(ByteBuffer buf,boolean isInt){
		try{
			int rl=buf.remaining();
			if(isInt){
				if(rl<getIntLen()) return null;
			}
			else{
				if(rl<getByteLen()) return null;
			}
					
			// A one-byte length is unsigned (0 to 255, as the writer allows); zero yields "".
			int slen=isInt?buf.getInt():(buf.get()&0xFF);
			if(slen>0){				
				// When fewer bytes remain than announced, the result is null, with the length
				// prefix already consumed.
				if(buf.remaining()<slen) return null;
				
				byte[] sbytes=new byte[slen];
				buf.get(sbytes);

				return Encoding.UTF8
						.convert(sbytes);
			}
			else{
				return "";
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	public static byte[] ReadBytesFromBuffer(ByteBuffer buf,boolean isInt){	
		try
		{
			int rl=buf.remaining();
			if(isInt){
				if(rl<getIntLen()) return null;
			}
			else{
				if(rl<getByteLen()) return null;
			}
			
			int len=isInt?buf.getInt():(buf.get()&0xFF);
			if(len==0){
				return new byte[0];
			}
			else if(len<0){
				return null;
			}		
			
			if(buf.remaining()<len) return null;
			
			byte[] bytes=new byte[len];
			buf.get(bytes);
		
			return bytes;		
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Sizes in bytes of each wire type, used by the bounds checks.
	 */
	public static int getByteLen(){
		return 1;
	}
	
	public static int getShortLen(){
		return 2;
	}

	public static int getCharLen(){
		return 2;
	}

	public static int getIntLen(){
		return 4;
	}
	
	public static int getFloatLen(){
		return 4;
	}
	
	public static int getLongLen(){
		return 8;
	}
	
	public static int getDoubleLen(){
		return 8;
	}	
}
