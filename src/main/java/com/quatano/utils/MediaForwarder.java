/*
 * Receives frames decoded by a FrameDecoder and passes each one to the owning MediaDecoder's sink.
 * Frames without data are dropped, and nothing happens while the decoder has no sink.
 */
package com.quatano.utils;

import com.quatano.utils.media.DecodedFrame;
import com.quatano.utils.media.DecodedListener;
import com.quatano.utils.media.FrameDecoder;

class MediaForwarder implements DecodedListener {
	final MediaDecoder decoder;
	
	
	MediaForwarder(MediaDecoder decoder){
		this.decoder = decoder;
	}
	@Override
	public void onDecoded(FrameDecoder dispatcher, DecodedFrame frame) {
		if(frame == null || frame.data == null) return;
	    if(this.decoder.mediaSink == null) return;
    	this.decoder.mediaSink.onMedia(frame.type, frame.data, 0, frame.data.length, frame.toMillis());
	}
}
