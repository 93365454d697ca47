/*
 * Collects the packets of one frame by 1-based packetNo into an array sized by the first packet's
 * packetTotal, then concatenates their payloads in order.
 */
package com.quatano.utils.media;

import java.nio.ByteBuffer;

public class FrameSlot {
  final FrameDecoder owner;
  private MediaPacket[] packets;
  public int sequence;

  public FrameSlot(FrameDecoder owner) {
    this.owner = owner;
  }

  public boolean isComplete() {
    if (packets == null) {
      return false;
    }
    for (int i = 0; i < packets.length; i++) {
      if (packets[i] == null) {
        return false;
      }
    }
    MediaPacket packet = packets[0];
    return packets.length == packet.packetTotal;
  }

  public boolean isEmpty() {
    return packets == null;
  }

  /**
   * The first packet fixes sequence and array size; later ones must match both and fill an empty
   * position, so duplicates and packets of other frames return false. FrameDecoder.input ensures 1
   * <= packetNo <= packetTotal.
   */
  public boolean offer(MediaPacket packet) {
    if (packets == null) {
      packets = new MediaPacket[packet.packetTotal];
      packets[packet.packetNo - 1] = packet;
      this.sequence = packet.sequence;
      return true;
    }
    if (this.sequence != packet.sequence) {
      return false;
    }
    if (packets.length != packet.packetTotal) {
      return false;
    }
    if (packets[packet.packetNo - 1] != null) {
      return false;
    }
    packets[packet.packetNo - 1] = packet;
    return true;
  }

  /**
   * Call only once isComplete is true, since every element is dereferenced; metadata comes from
   * packet 1, e.g. payloads of 3, 5 and 2 bytes yield a 10-byte frame.
   */
  public DecodedFrame toDecodedFrame() {
    int totalSize = 0;
    for (MediaPacket packet : packets) {
      totalSize += packet.payload.length;
    }
    ByteBuffer buffer = ByteBuffer.allocate(totalSize);
    for (MediaPacket packet : packets) {
      buffer.put(packet.payload);
    }
    MediaPacket packet = packets[0];
    DecodedFrame frame = new DecodedFrame();
    frame.sequence = packet.sequence;
    frame.type = packet.type;
    frame.timestamp = packet.timestamp;
    frame.data = buffer.array();
    return frame;
  }

  public void reset() {
    packets = null;
  }
}
