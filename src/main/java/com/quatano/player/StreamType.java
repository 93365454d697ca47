/*
 * Stream choice passed to play and start: Auto, MainStream or SubStream.
 */
package com.quatano.player;

public enum StreamType {
	Auto, MainStream, SubStream
}
