/*
 * Converts between playback time and byte position by linear interpolation over a table of
 * reference points, pairing each position with the time at the same index. fromMlltFrame builds
 * the table by summing frame steps, getSeekPoints goes from time to position, and getTimeUs goes
 * back from position to time.
 */
package viet.dev.apps.autochangewallpaper;

import android.util.Pair;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.metadata.id3.MlltFrame;
import com.google.android.exoplayer2.util.Util;

public final class MlltSeekMap implements SeekMapInterface {
    public final long[] referencePositions;
    public final long[] referenceTimesMs;
    public final long durationUs;

    public MlltSeekMap(long[] referencePositions, long[] referenceTimesMs, long durationUs) {
        this.referencePositions = referencePositions;
        this.referenceTimesMs = referenceTimesMs;
        // -9223372036854775807L marks an unknown duration; fall back to the last reference time
        this.durationUs = durationUs == -9223372036854775807L ? Util.msToUs(referenceTimesMs[referenceTimesMs.length - 1]) : durationUs;
    }

    /**
     * Takes the last reference at or below x, or index 0 when x lies below the first, then
     * interpolates toward the next reference. For xReference {0, 1000}, yReference {100, 2100} and
     * x 250, the proportion is 0.25, giving (250, 600).
     */
    public static Pair interpolate(long x, long[] xReference, long[] yReference) {
        int index = Util.binarySearchFloor(xReference, x, true, true);
        long x1 = xReference[index];
        long y1 = yReference[index];
        int next = index + 1;
        // Past the last reference the result is clamped to that point, returning its own x rather
        // than the requested one.
        if (next == xReference.length) {
            return Pair.create(x1, y1);
        }
        long x2 = xReference[next];
        long y2 = yReference[next];
        // Equal neighbouring references would divide by zero, so the proportion becomes 0 and y1
        // is used.
        double proportion = x2 == x1 ? 0.0d : ((double) x - x1) / (x2 - x1);
        return Pair.create(Long.valueOf(x), Long.valueOf(((long) ((y2 - y1) * proportion)) + y1));
    }

    /**
     * Both tables start at firstFramePosition and time 0 and add one entry per deviation, so each
     * has one more entry than the frame has deviations. With start 100, 400 bytes between
     * references and byte deviations {0, 10}, positions become 100, 500, 910.
     */
    public static MlltSeekMap fromMlltFrame(long firstFramePosition, MlltFrame mlltFrame, long durationUs) {
        int length = mlltFrame.bytesDeviations.length;
        int size = length + 1;
        long[] positions = new long[size];
        long[] timesMs = new long[size];
        long position = firstFramePosition;
        long timeMs = 0;
        positions[0] = position;
        timesMs[0] = timeMs;
        for (int i = 1; i <= length; i++) {
            int bytesBetween = mlltFrame.bytesBetweenReference;
            int[] bytesDeviations = mlltFrame.bytesDeviations;
            int deviationIndex = i - 1;
            position += bytesBetween + bytesDeviations[deviationIndex];
            timeMs += mlltFrame.millisecondsBetweenReference + mlltFrame.millisecondsDeviations[deviationIndex];
            positions[i] = position;
            timesMs[i] = timeMs;
        }
        return new MlltSeekMap(positions, timesMs, durationUs);
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Clamping timeUs to 0..durationUs first keeps negative requests on the first reference
        // point.
        Pair<Long, Long> interpolate = interpolate(Util.usToMs(Util.constrainValue(timeUs, 0L, this.durationUs)), this.referenceTimesMs, this.referencePositions);
        return new SeekMap.SeekPoints(new SeekPoint(Util.msToUs(interpolate.first.longValue()), interpolate.second.longValue()));
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDataEndPosition() {
        return -1L;
    }

    @Override
    public long getTimeUs(long position) {
        return Util.msToUs(((Long) interpolate(position, this.referencePositions, this.referenceTimesMs).second).longValue());
    }
}
