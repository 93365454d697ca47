/*
 * The two codec kinds, H264 and MP4; no other values exist.
 */
package com.quatano.player;

public enum CodecType {
	H264, MP4
}
