/*
 * Byte queue over a fixed array: writes append at writePos, reads consume from readPos, and
 * available is the gap between them. It does not wrap around; when a write would run past the
 * array end, the unread bytes are first moved to the front.
 */
package com.quatano.utils;

public class RingBuffer {
	private final byte[] data;
	private int readPos;
	private int writePos;
	private int markPos = -1;
	
	public RingBuffer(int capacity){
		data = new byte[capacity];
	}
	
	/**
	 * Fails if unread plus new bytes exceed capacity, otherwise compacts when needed. Example:
	 * capacity 8, readPos 5, writePos 7, len 3. The total 2 + 3 fits, but 7 + 3 > 8, so bytes 5..6
	 * move to 0..1 and writing resumes at 2.
	 */
	private void ensureSpace(int len){
		int bytes = this.available();
		
		if(bytes + len > this.data.length)
			throw new RuntimeException(String.format("no enough capacity"));
		
		if(this.writePos + len > this.data.length){
			System.arraycopy(this.data, this.readPos, this.data, 0, bytes);
			this.readPos = 0;
			this.writePos = bytes;
		}
	}
	
	public byte peekByte(){
		if(this.available() == 0)
			throw new RuntimeException("buffer is empty");
		return this.data[this.readPos];
	}
	
	public void writeBytes(byte[] value){
		if(value == null)return;
		this.writeBytesRange(value, 0, value.length);
	}
	
	public void writeBytesRange(byte[] value, int pos, int len){
		if(value == null)return;
		// Zero or negative lengths and negative offsets are ignored without an error rather than
		// rejected.
		if(len <= 0)return;
		if(pos < 0) return;
		
		this.ensureSpace(len);
		System.arraycopy(value, pos, this.data, this.writePos, len);
		this.writePos += len;
	}
	
	public byte[] readBytes(int len){
		if(this.available() < len)
			throw new RuntimeException("buffer is empty");
		
		byte[] value = new byte[len];
		for(int i = 0; i < len; i++){
			value[i] = this.data[this.readPos + i];
		}
		
		this.readPos += len;
		
		return value;
	}
	
	public byte readByte(){
		if(this.available() == 0)
			throw new RuntimeException("buffer is empty");
		return this.data[this.readPos++];
	}
	public void readInto(byte[] value){
		if(this.available() < value.length)
			throw new RuntimeException("no enough bytes");
		System.arraycopy(this.data, this.readPos, value, 0, value.length);
	}
	public int available(){
		return this.writePos - this.readPos;
	}
}
