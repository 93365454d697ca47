/*
 * Receives each decoded frame together with the FrameDecoder passed as dispatcher.
 */
package com.quatano.utils.media;

public interface DecodedListener {
	void onDecoded(FrameDecoder dispatcher, DecodedFrame frame);
}
