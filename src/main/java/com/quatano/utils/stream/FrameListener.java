/*
 * Callback interface that receives one Frame per onFrame call.
 */
package com.quatano.utils.stream;

public interface FrameListener {
	void onFrame(Frame frame);
}
