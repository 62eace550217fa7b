/*
 * Provides shared output buffering for block codecs. A subclass's processChunk writes into a
 * growable byte buffer, and callers drain it with readBuffer. processAll resets the state, makes a
 * data pass and then an end-of-input pass with length -1, and copies out everything buffered.
 * Buffer positions, modulus and eof are held in fields, so one instance handles one stream at a
 * time.
 */
package util.codec;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Base class for codecs that work on blocks of bytes and buffer their output.
 */
public abstract class ByteBlockCodec {

    public final int unitLength;

    public final int lineLength;

    public final int lineBreakLength;

    public final int chunkSize;

    public final byte padByte = (byte) '='; // pad if necessary

    public byte[] buffer; // buffer to use

    public int bufferLength; // number of bytes written to the buffer

    public int bufferReadPos; // read position in the buffer

    public int currentLinePos; // Current Line position in the stream

    public int modulus;

    public boolean eof; // flag to indicate EOF has occurred on the stream

    public ByteBlockCodec(int unitLength, int lineLength, int chunkSize, int lineBreakLength) {
        this.unitLength = unitLength;
        this.lineLength = lineLength;
        // Rounded down to a multiple of lineLength, and 0 unless both chunkSize and
        // lineBreakLength are positive. For example, chunkSize 78 with lineLength 4 gives 76.
        this.chunkSize = chunkSize > 0 && lineBreakLength > 0
                ? (chunkSize / lineLength) * lineLength : 0;
        this.lineBreakLength = lineBreakLength;
    }

    public final void reset() {
        buffer = null;
        bufferLength = bufferReadPos = currentLinePos = modulus = 0;
        eof = false;
    }

    /**
     * When the buffer is missing or cannot hold s more bytes, it is created or doubled once.
     */
    public void ensureCapacity(int s) {
        if (buffer == null || buffer.length < (bufferLength + s)) {
            ensureBufferCapacity();
        }
    }

    public final void ensureBufferCapacity() {
        if (buffer == null) {
            buffer = new byte[getDefaultBufferSize()];
            bufferLength = 0;
            bufferReadPos = 0;
        } else {
            // The existing bytes are copied to the same offsets, so bufferLength and bufferReadPos
            // stay valid in the larger array.
            byte[] b = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

    public int available() {
        return buffer != null ? bufferLength - bufferReadPos : 0;
    }

    public int readBuffer(byte[] b, int offset, int maxLength) {
        int len = 0;
        if (buffer != null) {
            len = Math.min(available(), maxLength);
            System.arraycopy(buffer, bufferReadPos, b, offset, len);
            bufferReadPos += len;
            if (bufferReadPos >= bufferLength) {
                // A fully read buffer is dropped, so the next write starts a fresh one at position
                // 0.
                buffer = null;
            }
        } else {
            // With no buffer, this returns -1 once eof is set and 0 otherwise, meaning nothing is
            // ready yet.
            len = eof ? -1 : 0;
        }
        return len;
    }

    public byte[] decodeText(String s) {
        return processAll(StringUtils.getBytesUtf8(s));
    }

    public byte[] processAll(byte[] b) {
        reset();
        // Null or empty input is returned as it is, without processing.
        if (b == null || b.length == 0) {
            return b;
        }
        processChunk(b, 0, b.length);
        processChunk(b, 0, -1);
        final byte[] result = new byte[bufferLength];
        readBuffer(result, 0, result.length);
        return result;
    }

    public boolean containsEncodedData(byte[] encodedData) {
        if (encodedData == null) {
            return false;
        }
        for (byte byValue : encodedData) {
            // if we find an alphabet character or the pad marker
            // return true.
            if (padByte == byValue || isAlphabetByte(byValue)) {
                return true;
            }
        }
        return false;
    }

    public int getDefaultBufferSize() {
        return 8192;
    }

    public abstract boolean isAlphabetByte(byte octect);

    public abstract void processChunk(byte[] b, int offset, int len);
}
