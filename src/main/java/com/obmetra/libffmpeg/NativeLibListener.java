package com.obmetra.libffmpeg;

import android.util.Log;

/**
 * Told when a native library has loaded.
 */
public class NativeLibListener {
	public static void onNativeLibLoaded(String libName) {
		// Only logs the library name at info level; it changes no state.
		Log.i("NativeLibListener", "loaded " + libName);
	}
}
