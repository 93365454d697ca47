/*
 * Wraps one native decoder handle from NativeLib and turns compressed frame data into a decoded
 * image buffer. initDecoder releases any previous handle and creates a new one. decodeFrame passes
 * data in and, when the native call reports a frame, readFrame copies the image into a reusable
 * buffer and records its size. Native calls run under a lock on nativeLib, and the released flag,
 * which starts true, makes decoding after release return null.
 */
package com.quatano.player;

import android.util.Log;

import com.obmetra.libffmpeg.NativeLib;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class FfmpegVideoDecoder {
	public int decodedWidth;
	public int decodedHeight;
	long nativeDecoder = 0;
	NativeLib nativeLib=new NativeLib();
	AtomicBoolean released=new AtomicBoolean(true);
	 ByteBuffer frameBuffer=null;
	 
	 private ByteBuffer allocateBuffer(int bufferSize)
	 {
	  ByteBuffer buffer = ByteBuffer.allocateDirect(4);
	  boolean hasBackingArray =
	                      buffer.hasArray()
	                      && (buffer.array() != null);
	  if (hasBackingArray)
	  {
	   return ByteBuffer.allocateDirect(bufferSize);
	  }
	  else
	  {
	   return ByteBuffer.allocate(bufferSize);
	  }
	 }
	 /**
	  * The lock is dropped while the buffer is sized, so the released check is repeated before
	  * copying.
	  */
	 private ByteBuffer readFrame(){
		 int width=0,height=0;
		 synchronized (nativeLib) {
			 if (released.get() || nativeDecoder <= 0) {
					return null;
			 }
			 
			 if(!nativeLib.isFrameReady(nativeDecoder)){
		    	 Log.e("FfmpegLib.getFrame", String.format("frame is unready!"));
				 return null;
			}
			
			width = nativeLib.getDecodedFrameWidth(nativeDecoder);
		    height = nativeLib.getDecodedFrameHeight(nativeDecoder);
		}
		
		// The buffer holds 2*width*height bytes and is replaced only when too small: a 640x480
		// frame needs 614400 bytes, and a later 320x240 frame reuses that buffer.
		if(frameBuffer!=null&&frameBuffer.capacity()<2*width*height){
			((Buffer) frameBuffer).clear();
			frameBuffer=null;
		}
		if (frameBuffer == null) {
			frameBuffer = allocateBuffer(2 * width * height);
			
		} else {
			((Buffer) frameBuffer).clear();
			((Buffer) frameBuffer).position(0);	
		}
			
		synchronized (nativeLib) {
			if (released.get() || nativeDecoder <= 0) {
				return null;
			}
			
			// Direct buffers are filled by the native code in place; heap buffers are filled
			// through their backing array.
			if (frameBuffer.isDirect()) {
				int ret = nativeLib.getDecodedFrameRGBDirect(nativeDecoder,frameBuffer);
				if (ret <= 0) {
					Log.e("FfmpegLib.getFrame", "getDecodedFrameRGBDirect failed,"+ret);
					return null;
				}
			} else {
				byte[] bytes = frameBuffer.array();
				int ret = nativeLib.getDecodedFrameRGB(nativeDecoder, bytes,bytes.length);
				if (ret <= 0) {
					Log.e("FfmpegLib.getFrame", "getDecodedFrameRGB failed,"+ret);
					return null;
				}
				frameBuffer.put(bytes);
			}
		}

		((Buffer) frameBuffer).position(0);
	
		// Width and height are set only after a successful copy, so they match the returned
		// buffer, which the next call overwrites.
		decodedWidth=width;
		decodedHeight=height;
		return frameBuffer;
	 }
	 
	 /**
	  * Returns null when the decoder is not initialised, the input is empty or starts past its
	  * end, the native call returns zero or less, or any exception is thrown.
	  */
	 public ByteBuffer decodeFrame(byte[] frameData, int offset, int len){
				try{
			    	 int ret;
			    	 synchronized (nativeLib) {
			    		if(nativeDecoder<=0||released.get()){
			    			return null;
			    		}
			    		
			    		if(frameData==null||frameData.length==0
								||offset>=frameData.length||len==0){
			    			return null;
			    		}
					
			    		ret = nativeLib.decodeFrame(nativeDecoder,frameData,offset,len);
			    	}
					if(ret>0){
						return readFrame();
					}
				}catch(Exception ex){
					
				}
				return null;
	}
	 
	 
	 public void release() {
			if (released.compareAndSet(false, true)) {
				synchronized (nativeLib) {
					if (nativeDecoder != 0) {
						nativeLib.deallocVideoDecoder(nativeDecoder);
						Log.e("FfmpegLib.dispose", "Dispose dealloc Video Decoder,"+nativeDecoder);
						nativeDecoder = 0;
					}
					if (frameBuffer != null) {
						((Buffer) frameBuffer).clear();
					}
				}
				
				System.gc();
			}
		}
	 
	public boolean initDecoder(CodecType codecType,int width,int height,byte[] headData,int headLength)
	{
		release();
		
		// Release has just left the flag true, so this claims the decoder; if another caller
		// claimed it first, this returns false.
		if (!released.compareAndSet(true, false)) {
			return false;
		}
		// MP4 maps to native codec id 1 and every other type to 0.
		int codecId = 0;
		switch (codecType) {
		case MP4:
			codecId = 1;
			break;
		default:
			codecId = 0;
			break;
		}
		
		synchronized (nativeLib) {
			nativeDecoder = nativeLib.initVideoDecoder(codecId, 0,
					width, height, headData, headLength);
			if (nativeDecoder == 0|| nativeLib.getInitVideoResult(nativeDecoder)<0) {
				Log.e("FfmpegLib.initLib", "init video decoder failed!");
				return false;
			}
			Log.e("FfmpegLib.initLib", "init video decoder success!");

			nativeLib.setDestVideoColorSpace(nativeDecoder, 3);
			Log.e("FfmpegLib.initLib", "set dest video color space end!");
			return true;
		}
	}
	
}
