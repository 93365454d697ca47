/*
 * Turns a raw byte stream into MediaPackets: feed appends bytes to a ring buffer and parses every
 * whole packet buffered so far, telling each PacketListener. Parsing scans for the magic,
 * validates a 25-byte little-endian header and waits until the full payload is buffered; a bad
 * header costs one byte and the scan resumes.
 */
package com.quatano.utils.media;

import android.util.Log;

import com.quatano.utils.RingBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class PacketDecoder {

  /**
   * 512 KiB ring, twice the largest payload matchPacket accepts.
   */
  private final RingBuffer ringBuffer = new RingBuffer(0x80000);

  private final byte[] header = new byte[25];;

  private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

  public void feed(byte[] buffer) {
    // Write and parse run under one lock, so concurrent feeds cannot interleave bytes, and
    // listeners are called while it is held.
    synchronized (ringBuffer) {
      ringBuffer.writeBytes(buffer);
      parseBuffer();
    }
  }

  private void parseBuffer() {
    while (true) {
      if (ringBuffer.available() <= 0) {
        break;
      }
      // skip bytes until a possible packet start
      while (ringBuffer.peekByte() != MediaPacket.MAGIC[0]) {
        ringBuffer.readByte();
        if (ringBuffer.available() <= 0) {
          return;
        }
      }
      switch (matchPacket()) {
        case True:
          continue;
        case False:
          // A failed header drops only its first byte, so a real packet starting inside the
          // rejected 25 bytes is still found.
          ringBuffer.readByte();
          continue;
        // Not enough bytes yet; parsing resumes on the next feed.
        case More:
        default:
          return;
      }
    }
  }


  private void notifyListeners(MediaPacket packet) {
    // CopyOnWriteArrayList iterates a snapshot, so addListener from another thread during dispatch
    // does not throw.
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      PacketListener listener = (PacketListener) it.next();
      if (listener != null) {
        listener.onPacketDecoded(this, packet);
      }
    }
  }

// 가져 오기 uint64
  private long readInt64(int start) {
    ByteBuffer buffer = ByteBuffer.allocate(8);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(header, start, 8);
    ((Buffer) buffer).flip();
    return buffer.getLong() & 0xffffffffffffffffL;
  }

// 가져 오기 uint32
  private long readUInt32(int start) {
    // Masking keeps the 32 bits unsigned: bytes FF FF FF FF give 4294967295, not -1.
    ByteBuffer buffer = ByteBuffer.allocate(4);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(header, start, 4);
    ((Buffer) buffer).flip();
    return buffer.getInt() & 0xffffffffL;
  }

//  가져 오기 uint16
  private int readShort(int start) {
    ByteBuffer buffer = ByteBuffer.allocate(2);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(header, start, 2);
    ((Buffer) buffer).flip();
    return (buffer.getShort() & 0x0000ffff);
  }

  private MatchResult matchPacket() {
    if (ringBuffer.available() < header.length) {
      return MatchResult.More;
    }

    ringBuffer.readInto(header);

    if (header[0] != MediaPacket.MAGIC[0] || header[1] != MediaPacket.MAGIC[1]
            || header[2] != MediaPacket.MAGIC[2] || header[3] != MediaPacket.MAGIC[3]) {
      Log.d("", "MediaPacketDecoder._match, invalid header");
      return MatchResult.False;
    }
    // Fields after the magic: type 1, sequence 4, packet no 2, total 2, timestamp 8, size 4 bytes,
    // 21 in all.
    int offset = MediaPacket.MAGIC.length;

    // packet type
    int type = (header[offset] & 0xff);
    // Accepts codes 0 to 4; UNKNOWN (5) and higher are rejected.
    if (type < PacketType.DESC.getCode() || type >= PacketType.UNKNOWN.getCode()) {
      Log.d("", "MediaPacketDecoder._match, invalid type");
      return MatchResult.False;
    }
    offset += 1;

    // sequence
    long sequence = readUInt32(offset);
    offset += 4;

    // packet no
    int packetNo = readShort(offset);
    if (packetNo <= 0) {
      Log.d("", "MediaPacketDecoder._match, packet_no <= 0");
      return MatchResult.False;
    }
    offset += 2;

    // packet total
    int packetTotal = readShort(offset);
    if (packetTotal <= 0) {
      Log.d("", "MediaPacketDecoder._match, packet_total <= 0");
      return MatchResult.False;
    }
    if (packetNo > packetTotal) {
      Log.d("", "MediaPacketDecoder._match, packet_no > packet_total");
      return MatchResult.False;
    }
    offset += 2;

    // timestamp
    long timestamp = readInt64(offset);
    offset += 8;

    // payload size
    int payloadSize = (int) readUInt32(offset);
    // A size of 2^31 or more turns negative in the int cast and is rejected here, as is anything
    // above 256 KiB.
    if (payloadSize < 0 || payloadSize > 262144) {
      Log.d("", "MediaPacketDecoder._match, invalid size");
      return MatchResult.False;
    }

    // check available
    if (ringBuffer.available() < header.length + payloadSize) {
      return MatchResult.More;
    }

    // real payload
    MediaPacket packet = new MediaPacket();
    packet.timestamp = timestamp;
    packet.type = PacketType.fromCode(type);
    packet.sequence = (int) sequence;
    // The short casts wrap values above 32767 to negatives, which FrameDecoder.input then drops.
    packet.packetNo = (short) packetNo;
    packet.packetTotal = (short) packetTotal;

    ringBuffer.readBytes(header.length);
    packet.payload = ringBuffer.readBytes(payloadSize);

    notifyListeners(packet);
    return MatchResult.True;
  }

  public void addListener(PacketListener listener) {
    listeners.add(listener);
  }
}
