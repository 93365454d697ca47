/*
 * Receives each decoded MediaPacket together with the PacketDecoder that delivered it.
 */
package com.quatano.utils.media;

public interface PacketListener {
	void onPacketDecoded(PacketDecoder decoder, MediaPacket packet);
}
