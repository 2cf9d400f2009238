/*
 * Wraps an upstream source whose data is split into payload blocks of blockSize bytes, each
 * followed by a length byte and a metadata block. Reads pass payload bytes through. At each block
 * boundary the metadata is pulled out, and any non-empty part is handed to the listener. open and
 * close both throw, so the upstream must already be open when reading starts and must be closed
 * elsewhere.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class ChunkedDataSource implements DataSource {
    public final int blockSize;
    public final ChunkListener listener;
    /**
     * Payload bytes left before the next metadata block. It starts at blockSize, so the first
     * metadata block is expected after blockSize payload bytes.
     */
    public int remainingInBlock;
    public final byte[] singleByte;
    public final DataSource upstream;

    public interface ChunkListener {
        void onBlock(ParsableByteArray byteChunk);
    }

    public ChunkedDataSource(DataSource upstream, int blockSize, ChunkListener listener) {
        Assertions.checkArgument(blockSize > 0);
        this.upstream = upstream;
        this.blockSize = blockSize;
        this.listener = listener;
        this.singleByte = new byte[1];
        this.remainingInBlock = blockSize;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        Assertions.checkNotNull(transferListener);
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (this.remainingInBlock == 0) {
            if (readNextBlock()) {
                this.remainingInBlock = this.blockSize;
            } else {
                return -1;
            }
        }
        // The read is capped at the bytes left in the block, so payload reads never run into the
        // metadata; a -1 result leaves the count unchanged.
        int read = this.upstream.read(buffer, offset, Math.min(this.remainingInBlock, readLength));
        if (read != -1) {
            this.remainingInBlock -= read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public Map getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns false when input ends at the length byte or inside the metadata, and read then
     * reports -1.
     */
    public final boolean readNextBlock() throws IOException {
        if (this.upstream.read(this.singleByte, 0, 1) == -1) {
            return false;
        }
        // The length byte counts units of 16 bytes: 0x03 gives 48 metadata bytes, and 0 means an
        // empty block with no callback.
        int length = (this.singleByte[0] & 255) << 4;
        if (length == 0) {
            return true;
        }
        byte[] metadata = new byte[length];
        int lengthRemaining = length;
        int offset = 0;
        while (lengthRemaining > 0) {
            int read = this.upstream.read(metadata, offset, lengthRemaining);
            if (read == -1) {
                return false;
            }
            offset += read;
            lengthRemaining -= read;
        }
        // Trailing zero bytes are trimmed, so a block made only of zeros never reaches the
        // listener.
        while (length > 0 && metadata[length - 1] == 0) {
            length--;
        }
        if (length > 0) {
            this.listener.onBlock(new ParsableByteArray(metadata, length));
        }
        return true;
    }
}
