package com.quatano.utils;

/** The two framed stream formats MediaDecoder can read. */
public enum MediaType {
	StdMedia, CSMedia
}
