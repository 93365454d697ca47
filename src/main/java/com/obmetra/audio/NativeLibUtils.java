/*
 * Loads the ndk_audio native library during class initialization, sets loaded and notifies
 * NativeLibListener on success, and logs any failure instead of rethrowing it.
 */
package com.obmetra.audio;

import android.util.Log;

import com.obmetra.libffmpeg.NativeLibListener;

public class NativeLibUtils
{
	public static boolean loaded = false;
	
	static {
		String err = "audio no native";
		Throwable error = null;
		try {
			System.loadLibrary("ndk_audio");
			// Set before the listener call, so loaded is already true while the listener runs.
			loaded = true;
			
			String libname = "audio"; 
			NativeLibListener.onNativeLibLoaded(libname);
			
			Log.e(libname, "audio lib load success!");
		}
		catch (UnsatisfiedLinkError e) {error = e;}
		catch (Throwable t) {error = t; err = "audio loadLibrary failed: " + t;};
		
		if (error != null) Log.e("audio", err, error);
	}
	
}
