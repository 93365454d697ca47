/*
 * Carries one complete media frame; toMillis turns its packed timestamp into milliseconds through
 * DateTime.
 */
package com.quatano.utils.media;

import com.quatano.utils.DateTime;

public class DecodedFrame {
  public int sequence;
  public long timestamp;
  public PacketType type;
  public byte[] data;

  public long toMillis() {
    // Top byte plus 2000 is the year (0x18 gives 2024); the next five bytes and then the low 16
    // bits fill the remaining DateTime fields in order.
    return new DateTime((int) (2000 + ((timestamp & 0xff00000000000000L) >> 56)), //
            (int) ((timestamp & 0xff000000000000L) >> 48), //
            (int) ((timestamp & 0xff0000000000L) >> 40), //
            (int) ((timestamp & 0xff00000000L) >> 32), //
            (int) ((timestamp & 0xff000000L) >> 24), //
            (int) ((timestamp & 0xff0000L) >> 16), //
            (int) (timestamp & 0xffffL)).getTimeMillis();
  }
}
