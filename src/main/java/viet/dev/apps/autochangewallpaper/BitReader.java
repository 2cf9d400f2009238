/*
 * Reads a byte array as a stream of bits, taking each byte's least significant bits first. The
 * cursor is a byte position plus a bit offset of 0 to 7 within that byte. Every read advances the
 * cursor through skipBits, which then asserts that it lies inside the array or exactly at its end.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.util.Assertions;

public final class BitReader {
    public int bitOffset;
    public int bytePosition;
    public final byte[] data;
    public final int length;

    public BitReader(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public final void checkPosition() {
        int position = this.bytePosition;
        boolean valid;
        if (position >= 0) {
            int length = this.length;
            // The cursor may rest at length only with bit offset 0, meaning every bit has been
            // consumed.
            valid = position < length || (position == length && this.bitOffset == 0);
        } else {
            valid = false;
        }
        Assertions.checkState(valid);
    }

    public int getBitPosition() {
        return (this.bytePosition * 8) + this.bitOffset;
    }

    public boolean readBit() {
        boolean bit = (((this.data[this.bytePosition] & 255) >> this.bitOffset) & 1) == 1;
        skipBits(1);
        return bit;
    }

    // Reads the given number of bits, lowest bits first.
    public int readBits(int numBits) {
        int position = this.bytePosition;
        // The first byte supplies at most the bits left in it. For example, offset 5 and numBits
        // 10 take 3 bits here; the loop then ORs in the next byte shifted left by 3.
        int bitsRead = Math.min(numBits, 8 - this.bitOffset);
        int nextByte = position + 1;
        int value = ((this.data[position] & 255) >> this.bitOffset) & (255 >> (8 - bitsRead));
        while (bitsRead < numBits) {
            value |= (this.data[nextByte] & 255) << bitsRead;
            bitsRead += 8;
            nextByte++;
        }
        skipBits(numBits);
        // Whole bytes pulled by the loop can bring bits beyond numBits, so everything above the
        // low numBits bits is masked off.
        return value & (-1 >>> (32 - numBits));
    }

    public void skipBits(int numBits) {
        int position = this.bytePosition;
        int bytes = numBits / 8;
        this.bytePosition = position + bytes;
        // The leftover bits are added to the offset, and a sum above 7 carries into the next byte:
        // offset 6 plus 3 bits gives one more byte and offset 1.
        int offset = this.bitOffset + (numBits - (bytes * 8));
        this.bitOffset = offset;
        if (offset > 7) {
            this.bytePosition++;
            this.bitOffset = offset - 8;
        }
        checkPosition();
    }
}
