package com.quatano.utils;

public class IntCodec {
	/** Four bytes, most significant first, as an unsigned number. */
	public static long fromBytes(byte b0, byte b1, byte b2, byte b3) {
		// Masking with 0xFFL stops sign extension: bytes FF 00 00 01 give 4278190081, not a
		// negative number.
		return ((b0 & 0xFFL) << 24) | ((b1 & 0xFFL) << 16) | ((b2 & 0xFFL) << 8) | (b3 & 0xFFL);
	}
}
