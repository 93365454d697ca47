package com.quatano.utils.stream;

import java.io.ByteArrayOutputStream;

/**
 * A whole frame: its fragments' data joined in order; type and time from the first fragment.
 */
public class Frame {
	private final FrameType type;
	private final long timestamp;
	private final byte[] data;

	public Frame(Fragment... fragments) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Fragment f : fragments) {
			if (f.getData() != null) {
				out.write(f.getData(), 0, f.getData().length);
			}
		}
		this.type = fragments[0].getType();
		this.timestamp = fragments[0].getTimestamp();
		this.data = out.toByteArray();
	}

	public FrameType getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte[] getData() {
		return data;
	}
}
