/*
 * Reassembles split media frames: input checks each MediaPacket, hands single-packet frames
 * straight to listeners and files the rest into a fixed pool of FrameSlots by sequence. A filled
 * slot becomes a DecodedFrame and is reset for reuse, and listeners run while the slot array is
 * still locked.
 */
package com.quatano.utils.media;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FrameDecoder {

  private List listeners = new ArrayList();

  private final FrameSlot[] slots;
  private final int slotCount;

  public FrameDecoder() {
    // 25 slots, so at most 25 partial frames are tracked at once.
    slotCount = 25;
    slots = new FrameSlot[slotCount];
    for (int i = 0; i < slots.length; i++) {
      slots[i] = new FrameSlot(this);
    }
  }

  private void dispatch(DecodedFrame frame) {
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      ((DecodedListener) it.next()).onDecoded(this, frame);
    }
  }

  public void addListener(DecodedListener listener) {
    listeners.add(listener);
  }

  public void input(MediaPacket packet) {
    if (packet.packetNo <= 0) {
      return;
    }
    if (packet.packetTotal <= 0) {
      return;
    }
    if (packet.packetNo > packet.packetTotal) {
      return;
    }
    // Caps the array size that FrameSlot.offer allocates from packetTotal.
    if (packet.packetTotal > 1023) {
      Log.d("input", "MediaFrameDecoder.input, too many packet " + packet.packetTotal);
      return;
    }
    if (packet.packetNo == 1 && packet.packetTotal == 1) {
      DecodedFrame frame = new DecodedFrame();
      frame.timestamp = packet.timestamp;
      frame.type = packet.type;
      frame.sequence = packet.sequence;
      frame.data = packet.payload;
      dispatch(frame);
      return;
    }
    synchronized (slots) {
      FrameSlot oldSlot = null, emptySlot = null;
      int minSequence = Integer.MAX_VALUE;
      for (FrameSlot slot : slots) {
        // an empty slot only starts a frame that no slot holds yet
        if (slot.isEmpty()) {
          // Empty slots are only remembered here, because an empty slot accepts any packet; every
          // busy slot must reject the packet first.
          if (emptySlot == null) emptySlot = slot;
        } else if (slot.offer(packet)) {
          if (slot.isComplete()) {
            DecodedFrame frame = slot.toDecodedFrame();
            slot.reset();
            dispatch(frame);
          }
          return;
        } else if (oldSlot == null) {
          oldSlot = slot;
          minSequence = slot.sequence;
        } else if (slot.sequence < minSequence) {
          oldSlot = slot;
          minSequence = slot.sequence;
        }
      }
      if (emptySlot != null) {
        emptySlot.offer(packet);
        return;
      }
      // can't find slot, replace an old slot.
      Log.d("", "MediaFrameDecoder.input, drop frame " + oldSlot.sequence);
      oldSlot.reset();
      oldSlot.offer(packet);
    }
  }

}
