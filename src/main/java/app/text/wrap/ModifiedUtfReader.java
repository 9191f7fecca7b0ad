/*
 * Reads big-endian primitives and modified UTF-8 strings from a wrapped stream through the
 * DataInput interface. Multi-byte numbers are read with readFully into one shared 8-byte scratch
 * array and then assembled by shifting. readUTF hands this reader to readModifiedUtf, which then
 * reuses the reader's own byte and char buffers instead of allocating per string.
 */
package app.text.wrap;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public class ModifiedUtfReader
extends FilterInputStream
implements DataInput {
    /**
     * byteBuf and charBuf always have the same length, since both are replaced together when a
     * longer string arrives.
     */
    private byte[] byteBuf = new byte[80];
    private char[] charBuf = new char[80];
    private byte[] scratch = new byte[8];

    public ModifiedUtfReader(InputStream inputStream) {
        super(inputStream);
    }

    public final String readModifiedUtf(DataInput input) throws IOException {
        // The prefix counts encoded bytes, from 0 to 65535. Each char takes at least one byte, so
        // a char buffer as long as the byte count always has room.
        int length = input.readUnsignedShort();
        char[] chars;
        byte[] bytes;
        if (input instanceof ModifiedUtfReader) {
            // reuse the reader's buffers, growing them when too small
            ModifiedUtfReader reader = (ModifiedUtfReader)input;
            if (reader.byteBuf.length < length) {
                // The new buffers are twice the needed size to leave room for longer strings
                // later: a 100-byte string with 80-byte buffers gives 200-entry buffers.
                int size = length * 2;
                reader.byteBuf = new byte[size];
                reader.charBuf = new char[size];
            }
            chars = reader.charBuf;
            bytes = reader.byteBuf;
        } else {
            bytes = new byte[length];
            chars = new char[length];
        }
        input.readFully(bytes, 0, length);
        int pos = 0;
        int count = 0;
        // fast path for leading plain ASCII characters
        while (pos < length) {
            int value = bytes[pos] & 255;
            if (value > 127) {
                break;
            }
            ++pos;
            chars[count] = (char)value;
            ++count;
        }
        // From the first byte above 127 on, each character's form is chosen by the high four bits
        // of its lead byte.
        while (pos < length) {
            int value = bytes[pos] & 255;
            switch (value >> 4) {
                case 0: 
                case 1: 
                case 2: 
                case 3: 
                case 4: 
                case 5: 
                case 6: 
                case 7: {
                    ++pos;
                    chars[count] = (char)value;
                    ++count;
                    break;
                }
                // Two-byte form. pos is advanced first, so pos > length means the second byte is
                // missing. Bytes C3 A9 give (3 << 6) | 41 = 233.
                case 12: 
                case 13: {
                    pos += 2;
                    if (pos > length) {
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    }
                    byte second = bytes[pos - 1];
                    // A following byte must have its top two bits set to 10; anything else is
                    // rejected.
                    if ((second & 192) != 128) {
                        throw new UTFDataFormatException("malformed input around byte " + pos);
                    }
                    chars[count] = (char)((value & 31) << 6 | second & 63);
                    ++count;
                    break;
                }
                // Three-byte form: four bits from the lead byte and six from each of the two
                // following bytes make one 16-bit char.
                case 14: {
                    pos += 3;
                    if (pos > length) {
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    }
                    byte second = bytes[pos - 2];
                    int lastIndex = pos - 1;
                    byte third = bytes[lastIndex];
                    if ((second & 192) != 128 || (third & 192) != 128) {
                        throw new UTFDataFormatException("malformed input around byte " + lastIndex);
                    }
                    chars[count] = (char)((value & 15) << 12 | (second & 63) << 6 | (third & 63) << 0);
                    ++count;
                    break;
                }
                // High nibbles 8 to 11 are following bytes in a lead position, and 15 has no form
                // here; both are rejected.
                default: {
                    throw new UTFDataFormatException("malformed input around byte " + pos);
                }
            }
        }
        // count can be less than length when multi-byte characters were decoded.
        return new String(chars, 0, count);
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        // Passes straight through, so it may return fewer bytes than asked for, or -1 at end of
        // stream.
        return this.in.read(buffer, 0, buffer.length);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return this.in.read(buffer, offset, length);
    }

    @Override
    public final boolean readBoolean() throws IOException {
        // Any nonzero byte reads as true; -1 from the stream means end of input.
        int value = this.in.read();
        if (value >= 0) {
            return value != 0;
        }
        throw new EOFException();
    }

    @Override
    public final byte readByte() throws IOException {
        // The unsigned value is narrowed, so a byte of 255 comes back as -1.
        return (byte)this.readUnsignedByte();
    }

    @Override
    public final char readChar() throws IOException {
        return (char)this.readUnsignedShort();
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(this.readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(this.readInt());
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        this.readFully(buffer, 0, buffer.length);
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        // Keeps reading until exactly length bytes have arrived, and throws EOFException if the
        // stream ends first. A length of 0 returns at once.
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }
        int total = 0;
        while (total < length) {
            int read = this.in.read(buffer, offset + total, length - total);
            if (read >= 0) {
                total += read;
                continue;
            }
            throw new EOFException();
        }
    }

    @Override
    public final int readInt() throws IOException {
        this.readFully(this.scratch, 0, 4);
        // The first byte is not masked, so its sign becomes the sign of the result: bytes FF FF FF
        // FE give -2.
        return (this.scratch[0] << 24) + ((this.scratch[1] & 255) << 16) + ((this.scratch[2] & 255) << 8) + ((this.scratch[3] & 255) << 0);
    }

    @Override
    public String readLine() throws IOException {
        throw new IOException("Not implemented");
    }

    @Override
    public final long readLong() throws IOException {
        this.readFully(this.scratch, 0, 8);
        // As in readInt, only the top byte keeps its sign and the other seven are masked to
        // unsigned before shifting.
        return ((long)this.scratch[0] << 56) + ((long)(this.scratch[1] & 255) << 48) + ((long)(this.scratch[2] & 255) << 40) + ((long)(this.scratch[3] & 255) << 32) + ((long)(this.scratch[4] & 255) << 24) + ((long)((this.scratch[5] & 255) << 16) + (long)((this.scratch[6] & 255) << 8) + (long)((this.scratch[7] & 255) << 0));
    }

    @Override
    public final short readShort() throws IOException {
        return (short)this.readUnsignedShort();
    }

    @Override
    public final String readUTF() throws IOException {
        return this.readModifiedUtf(this);
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        int value = this.in.read();
        if (value >= 0) {
            return value;
        }
        throw new EOFException();
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        this.readFully(this.scratch, 0, 2);
        return ((this.scratch[0] & 255) << 8) + ((this.scratch[1] & 255) << 0);
    }

    @Override
    public final int skipBytes(int count) throws IOException {
        int skipped;
        int step;
        // Stops early when the stream skips nothing, so the returned count can be smaller than the
        // request.
        for (skipped = 0; skipped < count; skipped += step) {
            step = (int)this.in.skip(count - skipped);
            if (step <= 0) {
                break;
            }
        }
        return skipped;
    }
}
