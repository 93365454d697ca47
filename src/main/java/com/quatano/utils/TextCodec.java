/*
 * Decodes a byte array to a String through the library's UTF8 Encoding.
 */
package com.quatano.utils;

import FennoLio.JMF2.Encoding;

public class TextCodec {
	public static class Decoder {
		public static String decode(byte[] data) {
			return Encoding.UTF8.convert(data);
		}
	}
}
