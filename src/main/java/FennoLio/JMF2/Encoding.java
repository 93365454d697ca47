/*
 * Wraps a Charset to convert between byte arrays and strings; the constructor is private, so only
 * the GBK and UTF-8 instances exist.
 */
package FennoLio.JMF2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class Encoding {
	public static final Encoding GBK=new Encoding(Charset.forName("GBK"));
	public static final Encoding UTF8=new Encoding(Charset.forName("UTF-8"));
	public static final Encoding DEFAULT=UTF8;
	
	private Charset _charset;
	
	private Encoding(Charset charset){
		this._charset=charset;
	}

	public Charset get_charset() {
		return _charset;
	}
	
	public String convert(byte[] data){  
	    return convert(data,0,data.length);  
	}  
	  
	public String convert(byte[] data,int offset,int len){ 
		CharBuffer charBuffer = _charset.decode(
			ByteBuffer.wrap(data, offset,len));		
		((Buffer)charBuffer).rewind();
		return charBuffer.toString();
	}
	
	public byte[] convert(String text){
		ByteBuffer buf=_charset.encode(text);
		((Buffer)buf).rewind();
		// The array is sized to limit, the encoded byte count, because the encoder's backing array
		// may be larger.
		byte[] v=new byte[buf.limit()];
		buf.get(v, buf.position(), buf.limit());
		return v;
	}
}
