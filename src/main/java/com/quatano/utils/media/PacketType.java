/*
 * Maps the wire type byte of a media packet to a frame kind; fromCode returns UNKNOWN for any code
 * outside 0 to 4.
 */
package com.quatano.utils.media;

public enum PacketType {
  DESC(0), // 描述
  HEAD(1), // 媒体头数据
  VIDEO_IFRAME(2), // 视频 I 帧
  VIDEO_PFRAME(3), // 视频 P 帧
  AUDIO(4), // 音频
  UNKNOWN(5);// 未知

  private int code;

  private PacketType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public static PacketType fromCode(int type) {
    switch (type) {
      case 0:
        return DESC;
      case 1:
        return HEAD;
      case 2:
        return VIDEO_IFRAME;
      case 3:
        return VIDEO_PFRAME;
      case 4:
        return AUDIO;
      default:
        return UNKNOWN;
    }
  }
};
