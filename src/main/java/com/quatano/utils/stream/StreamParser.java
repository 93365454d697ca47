/*
 * Turns a raw byte stream into Fragments for a PacketListener. feed appends bytes to a queue, and
 * resync repeatedly skips to a magic start byte, takes a fixed 17-byte header and lets parseHeader
 * check it. A valid header whose full payload is queued becomes a Fragment. A header whose payload
 * has not all arrived is pushed back to wait for more input. An invalid one is skipped by one byte
 * so scanning restarts just after it.
 */
package com.quatano.utils.stream;

import com.quatano.utils.IntCodec;

import java.util.LinkedList;

public class StreamParser {
	private final LinkedList buffer = new LinkedList();
	// header: magic, frame type, index, total, timestamp, payload size
	private final byte[] headerBuf = new byte[17];
	
	private final PacketListener listener;
	
	public StreamParser(PacketListener listener){
		this.listener = listener;
	}
	
	/**
	 * Loops until too few bytes remain for a header or a payload is incomplete; each pass either
	 * consumes a frame or moves the scan forward by one byte.
	 */
	private void resync(){
		while(true) {
	        while((this.buffer.size() > 0) && (Byte)this.buffer.peek() != Fragment.MAGIC[0]) {
	        	this.buffer.poll();
	        }

	        if (this.buffer.size() < this.headerBuf.length) {
	            return;
	        }

	        for(int i=0; i < this.headerBuf.length; i++)
	            this.headerBuf[i] = (Byte)this.buffer.poll();

	        switch (this.parseHeader()) {
	            case False:
	                // Puts back all but the first byte, so the next pass searches for magic one
	                // byte further on and a false match costs only one byte.
	                for(int i=this.headerBuf.length - 1; i >= 1; i-- ) {
	                    this.buffer.addFirst(this.headerBuf[i]);
	                }
	                break;
	            case More:
	                // Restores the whole header in its original order so a later feed parses it
	                // again once more payload bytes have arrived.
	                for(int i=this.headerBuf.length - 1; i >= 0; i-- ) {
	                    this.buffer.addFirst(this.headerBuf[i]);
	                }
	                return;
	            default:
	                break;
	        }
		}
	}
	
	private ParseResult parseHeader() {
        // good if its magic
        for(int i=0; i < Fragment.MAGIC.length; i++){
            if (this.headerBuf[i] != Fragment.MAGIC[i]){
                return ParseResult.False;
            }
        }

        // guard - not parseable frametype
        byte frameType = this.headerBuf[4];
        // Only codes 1 to 7 pass, so UNKNOWN is never taken from the stream. frameType is a signed
        // byte, so values of 0x80 and above are negative and fail too.
        if (frameType < FrameType.HEADER.getCode() || frameType >= FrameType.UNKNOWN.getCode()) {
            return ParseResult.False;
        }

        // guard - pkg index=0 makes no sense at all
        int pkgIndex = (((this.headerBuf[5] & 0xFF) << 8)
            | (this.headerBuf[6] & 0xFF));

        if (pkgIndex == 0){
            return ParseResult.False;
        }

        // guard - pkg total=0 makes no sense
        int pkgTotal = (((this.headerBuf[7] & 0xFF) << 8)
        		| (this.headerBuf[8] & 0xFF));
        if (pkgTotal == 0){
            return ParseResult.False;
        }

        // guard - index cannot be greater than total
        if(pkgIndex > pkgTotal){
            return ParseResult.False;
        }

        // Timestamp and payload size take four header bytes each, in whatever byte order
        // IntCodec.fromBytes applies.
        long timestamp = IntCodec.fromBytes(
            this.headerBuf[9],
            this.headerBuf[10],
            this.headerBuf[11],
            this.headerBuf[12]);

        long payloadSize = IntCodec.fromBytes(
            this.headerBuf[13],
            this.headerBuf[14],
            this.headerBuf[15],
            this.headerBuf[16]);

        // guard - size too big may indicate problems
        if (payloadSize > 262144L){
            return ParseResult.False;
        }

        // The header has already been taken off the queue here, so the queue size counts only the
        // bytes after it.
        if (this.buffer.size()  < payloadSize) {
            return ParseResult.More;
        }
        
        Fragment packet = new Fragment();
        packet.setTimestamp(timestamp);
        packet.setType(FrameType.fromCode(frameType));
        packet.setIndex(pkgIndex);
        packet.setTotal(pkgTotal);
        byte[] payload = new byte[(int) payloadSize];

        for(int i = 0; i < payload.length; i++)
            payload[i] = (Byte)this.buffer.poll();

        packet.setData(payload);

        if (this.listener != null)
            this.listener.onPacket(packet);

        return ParseResult.True;
    }
	
	/**
	 * All parsing, listener callbacks included, runs while holding the queue lock, so feeds from
	 * different threads are handled one at a time.
	 */
	public void feed(byte[] data){
		synchronized(this.buffer){
			for(byte b : data)
				this.buffer.add(b);
			this.resync();
		}
	}
}
