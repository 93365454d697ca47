/*
 * Callback interface that is handed one Fragment per onPacket call.
 */
package com.quatano.utils.stream;

public interface PacketListener {
	void onPacket(Fragment fragment);
}
