/*
 * Frame kinds with the one-byte codes used in the stream header; fromCode maps any code without a
 * match, 0 included, to UNKNOWN.
 */
package com.quatano.utils.stream;

public enum FrameType {
	HEADER((byte) 0x01),
	VIDEO((byte) 0x02),
	AUDIO((byte) 0x03),
	IFRAME((byte) 0x04),
	PFRAME((byte) 0x05),
	BFRAME((byte) 0x06),
	TALK((byte) 0x07),
    UNKNOWN((byte) 0x08);
	private FrameType(byte code){
		this.code = code;
	}
	
	static FrameType fromCode(int code){
		for(FrameType t : FrameType.values()){
            if (t.getCode() == code) {
                return t;
            }
        }

        return UNKNOWN;
	}
	
	private byte code;
	byte getCode(){ return this.code; }
}
