/*
 * Turns a chunk index into seek points for a requested time. The index table is searched for the
 * last entry at or before that time. That entry becomes a seek position, and the next entry is
 * added when the hit is not exact. Table times are scaled to microseconds, and byte positions are
 * shifted by firstChunkOffset.
 */
package viet.dev.apps.autochangewallpaper;

public final class ChunkIndexSeekMap implements SeekSource {
    public final StreamInfo chunkIndex;
    public final long firstChunkOffset;

    @Override
    public boolean isSeekable() {
        return true;
    }

    public ChunkIndexSeekMap(StreamInfo chunkIndex, long firstChunkOffset) {
        this.chunkIndex = chunkIndex;
        this.firstChunkOffset = firstChunkOffset;
    }

    @Override
    public long getDurationUs() {
        return this.chunkIndex.getDurationUs();
    }

    @Override
    public SeekSource.SeekResult getSeekPoints(long timeUs) {
        long chunkIndex;
        long j;
        RuntimeChecks.checkNotNull(this.chunkIndex.indexTable);
        StreamInfo.IndexTable indexTable = this.chunkIndex.indexTable;
        long[] offsets = indexTable.offsets;
        long[] sizes = indexTable.sizes;
        // Entries of offsets are treated as times and entries of sizes as byte positions, which is
        // how toSeekPoint reads its two arguments. A result of -1 falls back to time 0 at
        // firstChunkOffset.
        int floorIndex = BinarySearch.binarySearchFloor(offsets, this.chunkIndex.getChunkIndex(timeUs), true, false);
        if (floorIndex == -1) {
            j = 0;
        } else {
            j = offsets[floorIndex];
        }
        if (floorIndex == -1) {
            chunkIndex = 0;
        } else {
            chunkIndex = sizes[floorIndex];
        }
        SeekPosition earlierSeekPoint = toSeekPoint(j, chunkIndex);
        // An exact hit or the last entry needs no later point; otherwise the following entry is
        // returned as the second point.
        if (earlierSeekPoint.timeUs == timeUs || floorIndex == offsets.length - 1) {
            return new SeekSource.SeekResult(earlierSeekPoint);
        }
        int i = floorIndex + 1;
        return new SeekSource.SeekResult(earlierSeekPoint, toSeekPoint(offsets[i], sizes[i]));
    }

    /**
     * Example: with timescale 90000, a table time of 180000 gives 2000000 us, and position 500
     * with firstChunkOffset 1000 gives 1500.
     */
    public final SeekPosition toSeekPoint(long timeUs, long chunkOffset) {
        return new SeekPosition(timeUs * 1000000L / this.chunkIndex.timescale, this.firstChunkOffset + chunkOffset);
    }
}
