package com.quatano.utils.stream;

/**
 * One fragment of a CSMedia frame, numbered index of total from 1.
 */
public class Fragment {
	/** The 4 bytes that open every fragment header. */
	public static byte[] MAGIC = { 'C', 'S', 'F', 'G' };

	private long timestamp;
	private FrameType type;
	private int index, total;
	private byte[] data;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public FrameType getType() {
		return type;
	}

	public void setType(FrameType type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
