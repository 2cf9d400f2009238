/*
 * Checks by peeking, without consuming input, whether the data begins with an EBML header.
 * readEbmlHeader slides a four-byte window to find the header ID, reads the header's size, then
 * walks each child element's ID and size up to the declared end. readVint decodes each
 * variable-length integer through the 8-byte scratch buffer. bytesRead is the peek offset that
 * both methods advance.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class EbmlReader {

    public int bytesRead;
    public final ParsableByteArray scratch = new ParsableByteArray(8);

    public boolean readEbmlHeader(ExtractorInput input) throws IOException {
        long len = input.getLength();
        // The search limit is the input length when it is known and at most 1024, otherwise 1024;
        // a length of 500 gives 500, and an unknown length gives 1024.
        int searchLimit = (int) (len != -1L && len <= 1024L ? len : 1024L);

        input.peekFully(this.scratch.getData(), 0, 4);
        long tag = this.scratch.readUnsignedInt();
        this.bytesRead = 4;

        // Scan forward one byte at a time until the EBML header element ID is found
        while (tag != 440786851L) {
            if (++this.bytesRead == searchLimit) {
                return false;
            }

            input.peekFully(this.scratch.getData(), 0, 1);
            // Shift the window one byte and append the newly peeked byte, keeping the window four
            // bytes wide.
            tag = (tag << 8) & 4294967040L | this.scratch.getData()[0] & 255;
        }

        long headerSize = readVint(input);
        long headerStart = this.bytesRead;
        // A size with a zero lead byte, reported as Long.MIN_VALUE, fails, as does a header that
        // ends at or past a known input length.
        if (headerSize != Long.MIN_VALUE && (len == -1L || headerStart + headerSize < len)) {
            long headerEnd = headerStart + headerSize;
            long position;
            while (true) {
                position = this.bytesRead;
                if (position >= headerEnd) {
                    break;
                }

                if (this.readVint(input) == Long.MIN_VALUE) {
                    return false;
                }

                long elementSize = this.readVint(input);
                // Sizes outside int range are rejected because the skip below is an int.
                if (elementSize < 0L || elementSize > 2147483647L) {
                    return false;
                }

                if (elementSize != 0L) {
                    int skip = (int) elementSize;
                    input.advancePeekPosition(skip);
                    this.bytesRead += skip;
                }
            }

            // True only when the children end exactly at the header end; a child that overshoots
            // it fails.
            return position == headerEnd;
        }

        return false;
    }

    public final long readVint(ExtractorInput input) throws IOException {
        byte[] data = this.scratch.getData();
        int index = 0;
        input.peekFully(data, 0, 1);
        int firstByte = this.scratch.getData()[0] & 255;
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }

        // The position of the leading set bit gives the number of extra bytes
        int mask = 128;
        int extraBytes = 0;
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }

        // Example: bytes 0x40 0x05 give mask 64, one extra byte and value 5, and bytesRead
        // advances by 2.
        long value = firstByte & ~mask;
        input.peekFully(this.scratch.getData(), 1, extraBytes);
        while (index < extraBytes) {
            byte[] bytes = this.scratch.getData();
            index++;
            value = (bytes[index] & 255) + (value << 8);
        }

        this.bytesRead += extraBytes + 1;
        return value;
    }
}
