/*
 * Holds bytes in a fixed-size array as a FIFO queue: writes append at writerIndex, reads consume
 * from readerIndex, and size() is the gap between them. When the tail has no room, _ensure slides
 * the unread bytes back to index 0 instead of growing the array. The capacity set at construction
 * is therefore a hard limit on unread bytes.
 */
package FennoLio.RUTP;

public class FastBuffer {

    private final byte[] buffer;
    private int readerIndex;
    private int writerIndex;

    public FastBuffer(int capacity) {
        this.buffer = new byte[capacity];
    }

    public void addRange(byte[] data) {
        addRange(data, 0, data.length);
    }

    public void addRange(byte[] data, int offset, int count) {
        _ensure(count);
        System.arraycopy(data, offset, buffer, writerIndex, count);
        this.writerIndex += count;
    }

    public void add(byte b) {
        _ensure(1);
        this.buffer[writerIndex++] = b;
    }

    /**
     * Fails if unread plus new bytes exceed capacity; otherwise it compacts only when the tail is
     * too short. Example: capacity 8, reader 5, writer 7, adding 3: size 2 fits, but 7+3 > 8, so
     * the 2 bytes move to index 0 and writer becomes 2.
     */
    private void _ensure(int requiredLength) {
        int bufferCount = this.size();
        if ((bufferCount + requiredLength) > buffer.length) {
            throw new RuntimeException(String.format("no enough capacity"));
        }
        if ((this.writerIndex + requiredLength) > buffer.length) {
            System.arraycopy(buffer, readerIndex, buffer, 0, bufferCount);
            this.readerIndex = 0;
            this.writerIndex = bufferCount;
        }
    }

    public byte peek() {
        if (size() == 0) {
            throw new RuntimeException("buffer is empty");
        }
        return buffer[readerIndex];
    }

    public void peek(byte[] dst) {
        if (size() < dst.length) {
            throw new RuntimeException("no enough bytes");
        }
        System.arraycopy(buffer, readerIndex, dst, 0, dst.length);
    }

    public byte poll() {
        if (size() == 0) {
            throw new RuntimeException("buffer is empty");
        }
        return buffer[readerIndex++];
    }

    public byte[] poll(int count) {
        if (size() < count) {
            throw new RuntimeException("buffer is empty");
        }
        byte[] dst = new byte[count];
        for (int index = 0; index < count; index++) {
            dst[index] = this.buffer[this.readerIndex + index];
        }
        readerIndex += count;
        return dst;
    }

    public int size() {
        return writerIndex - readerIndex;
    }
}
