package com.quatano.player;

public enum StreamTypez {
	Auto, MainStream, SubStream
}
