package com.quatano.utils;

import com.quatano.utils.media.MediaPacket;
import com.quatano.utils.media.PacketDecoder;
import com.quatano.utils.media.PacketListener;

/**
 * Passes each decoded packet on to the decoder's frame reassembly.
 */
class PacketForwarder implements PacketListener {
	final MediaDecoder decoder;

	PacketForwarder(MediaDecoder decoder) {
		this.decoder = decoder;
	}

	@Override
	public void onPacketDecoded(PacketDecoder packetDecoder, MediaPacket packet) {
		// Every packet goes to the same dispatcher, in the order the decoder reports it.
		this.decoder.mediaDispatcher.input(packet);
	}
}
