/*
 * Loads the ffmpeg and ndk_ffmpeg native libraries during class initialization and declares native
 * video-decoder calls. initVideoDecoder returns a long handle, which the other methods take as
 * pDecoder and deallocVideoDecoder also accepts. A failed load is logged, not rethrown, and leaves
 * loaded false.
 */
package com.obmetra.libffmpeg;

import android.util.Log;

import java.nio.ByteBuffer;

public class NativeLib
{
	public static boolean loaded = false;
	
	static
	{
		String err = "ffmpeg no native";
		Throwable error = null;
		try
		{
			// Loaded first; if this throws, ndk_ffmpeg is never attempted.
			System.loadLibrary("ffmpeg");
			
			System.loadLibrary("ndk_ffmpeg");
			loaded = true;
			
			// Do after lib is loaded.
			NativeLibListener.onNativeLibLoaded("ffmpeg");
		}
		catch (UnsatisfiedLinkError e) {error = e;}
		catch (Throwable t) {error = t; err = "ffmpeg loadLibrary failed: " + t;};
		
		// UnsatisfiedLinkError keeps the default message, while other throwables have their text
		// added to it.
		if (error != null) Log.e("ffmpeg", err, error);
	}
	
	public native long initVideoDecoder(int format, int width, int height, int rowStep, byte[] extraData, int extraDataLen);
	
	public native int decodeFrame(long pDecoder, byte[] buffer_in, long data_in, long data_in_offset);
	public native void setDestVideoColorSpace(long pDecoder, int  destFormat);
	public native boolean isFrameReady(long pDecoder);
	public native int getDecodedFrameWidth(long pDecoder);
	public native int getDecodedFrameHeight(long pDecoder);
	public native int getInitVideoResult(long pDecoder);
	public native int getDecodedFrameRGB(long pDecoder, byte[] rgb, int rgbLen);
	public native int getDecodedFrameRGBDirect(long pDecoder, ByteBuffer buffer);
	
	public native void deallocVideoDecoder(long pDecoder);

}
