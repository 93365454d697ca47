/*
 * Receives one frame as a byte-array slice given by offset and len, with its packet type.
 */
package com.quatano.utils;

import com.quatano.utils.media.PacketType;

public interface MediaSink {
	void onMedia(PacketType type, byte[] frame, int offset, int len, long sn);
}
