/*
 * Decodes an incoming media byte stream and hands each result to a MediaSink as a packet type,
 * byte range and timestamp. The first non-empty buffer picks the path. Text with dt= and vc= sends
 * every buffer to PacketDecoder. Text with type= and video= sends them to StreamParser. Anything
 * else is passed to the sink unchanged. On the StreamParser path, fragments come back through
 * onPacket, are joined by FragmentAssembler, and return as frames through onFrame. PacketDecoder
 * output reaches the sink through a PacketForwarder, and FrameDecoder output through a
 * MediaForwarder.
 */
package com.quatano.utils;

import android.util.Log;

import com.quatano.utils.stream.Fragment;
import com.quatano.utils.stream.Frame;
import com.quatano.utils.stream.FrameListener;
import com.quatano.utils.stream.FragmentAssembler;
import com.quatano.utils.stream.PacketListener;
import com.quatano.utils.stream.StreamParser;
import com.quatano.utils.media.FrameDecoder;
import com.quatano.utils.media.PacketDecoder;
import com.quatano.utils.media.PacketType;

public class MediaDecoder implements FrameListener, PacketListener {
	private StreamParser streamParser = new StreamParser(this);
	private FragmentAssembler assembler = new FragmentAssembler(this);
	private PacketDecoder stdDecoder = new PacketDecoder();
	FrameDecoder mediaDispatcher = new FrameDecoder();
	
	/**
	 * Cleared by the first non-empty buffer, so the format is detected once and later buffers are
	 * not examined again.
	 */
	boolean firstPacket = true;
	MediaSink mediaSink;
	/**
	 * Stays null when the first buffer matches neither format; buffers are then passed to the sink
	 * unchanged, tagged VIDEO_IFRAME.
	 */
	private MediaType decoderType;
	
	public MediaDecoder(MediaSink mediaSink) {
		this.mediaSink = mediaSink;
		mediaDispatcher.addListener(new MediaForwarder(this));
		stdDecoder.addListener(new PacketForwarder(this));
	}
	
	@Override
	public void onFrame(Frame translated) {
		// Frame types map onto sink packet types: VIDEO and IFRAME count as VIDEO_IFRAME, PFRAME
		// and BFRAME as VIDEO_PFRAME, AUDIO and TALK as AUDIO, and UNKNOWN keeps
		// PacketType.UNKNOWN.
		PacketType type = PacketType.UNKNOWN;
		
		switch(translated.getType()){
		case HEADER:
			type = PacketType.HEAD;
			break;
		case VIDEO:
		case IFRAME:
			type = PacketType.VIDEO_IFRAME;
			break;
		case PFRAME:
		case BFRAME:
			type = PacketType.VIDEO_PFRAME;
			break;
		case AUDIO:
		case TALK:
			type = PacketType.AUDIO;
		}
		
		byte[] data = translated.getData();
		if(translated != null && data != null) {
	        if(mediaSink != null)
	        	mediaSink.onMedia(type, data, 0, data.length, translated.getTimestamp());
		}
	}
	
	@Override
	public void onPacket(Fragment packet) {
		assembler.addFragment(packet);
	}

	public void decode(byte[] buffer) {
		if(firstPacket) {
			if(buffer != null && buffer.length != 0) {
				firstPacket = false;
				// The first buffer is read as text only to look for its markers; the same bytes
				// are still fed to the chosen decoder further down.
				String parameter = TextCodec.Decoder.decode(buffer);
				if(parameter.contains("dt=") && parameter.contains("vc=")) {
					decoderType = MediaType.StdMedia;
				}else if(parameter.contains("type=") && parameter.contains("video=")) {
					decoderType = MediaType.CSMedia;
				} else {
					if(mediaSink != null) {
						Log.e("MediaDecoder", "Got raw data:" + parameter);
						mediaSink.onMedia(PacketType.HEAD, buffer, 0, buffer.length, System.currentTimeMillis());
					}
				}
				if(decoderType != null) {
					Log.e("MediaDecoder", "Use decoder type:" + decoderType.toString());
				}
			}
		}
		
		if(decoderType == null) {
			if(mediaSink != null) {
				mediaSink.onMedia(PacketType.VIDEO_IFRAME, buffer, 0, buffer.length, System.currentTimeMillis());
			}
		}else if(this.decoderType == MediaType.StdMedia) {
			stdDecoder.feed(buffer);
		}else if(this.decoderType == MediaType.CSMedia) {
			streamParser.feed(buffer);
		}
	}

	
}
