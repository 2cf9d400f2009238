/*
 * Describes a FLAC stream's properties, either read from a packed byte array or passed in
 * directly, and derives values from them. Both constructors compute the sample-rate and
 * bits-per-sample header codes through the two static lookups, which give -1 for values without a
 * code. The copyWith methods return new instances that differ only in seek table or metadata, and
 * the metadata ones go through mergeMetadata first. The remaining methods read the stored fields
 * without changing them, though createFormat writes into the byte array it receives.
 */
package viet.dev.apps.autochangewallpaper;

import androidx.media3.common.Metadata;

import java.util.Collections;
import java.util.List;

    public final class FlacStreamInfo {

        /** The minimum size of a variable block in samples. */
        public final int minBlockSize;
        /** The maximum size of a variable block in samples. */
        public final int maxBlockSize;

        /** The minimum size of a frame in bytes. */
        public final int minFrameSize;
        /** The maximum size of a frame in bytes. */
        public final int maxFrameSize;

        public final int sampleRate;
        public final int channelCount;
        public final int bitsPerSample;
        public final int sampleRateCode;
        public final int bitsPerSampleCode;

        public final long totalSamples;

        /**
         * Null after the byte-array constructor; set through the full constructor and kept
         * unchanged by every copy method except copyWithSeekTable.
         */
        public final SeekTable seekTable;
        public final Metadata metadata;

        /**
         * Maps a bit depth to its three-bit header code, e.g. 16 gives 0b100; any depth outside
         * the five listed, such as 32, gives -1.
         */
        public static int bitsPerSampleToCode(int bitsPerSample) {
            switch (bitsPerSample) {
                case 8:
                    return 0b001;
                case 12:
                    return 0b010;
                case 16:
                    return 0b100;
                case 20:
                    return 0b101;
                case 24:
                    return 0b110;
                default:
                    // No header code for this value.
                    return -1;
            }
        }

        /**
         * Maps a sample rate in Hz to its four-bit header code, e.g. 44100 gives 0b1001; any rate
         * not listed, such as 11025, gives -1.
         */
        public static int sampleRateToCode(int sampleRate) {
            switch (sampleRate) {
                case 88200:
                    return 0b0001;
                case 176400:
                    return 0b0010;
                case 192000:
                    return 0b0011;
                case 8000:
                    return 0b0100;
                case 16000:
                    return 0b0101;
                case 22050:
                    return 0b0110;
                case 24000:
                    return 0b0111;
                case 32000:
                    return 0b1000;
                case 44100:
                    return 0b1001;
                case 48000:
                    return 0b1010;
                case 96000:
                    return 0b1011;
                default:
                    // No header code for this value.
                    return -1;
            }
        }

        /**
         * Reads consecutive fields from bit offset * 8: two 16-bit block sizes, two 24-bit frame
         * sizes, a 20-bit sample rate, 3-bit channels, 5-bit depth and a 36-bit sample count, 144
         * bits or 18 bytes in all.
         */
        public FlacStreamInfo(byte[] data, int offset) {
            BitReader2 scratch = new BitReader2(data);
            scratch.setPosition(offset * 8);
            minBlockSize = scratch.readBits(16);
            maxBlockSize = scratch.readBits(16);
            minFrameSize = scratch.readBits(24);
            maxFrameSize = scratch.readBits(24);
            sampleRate = scratch.readBits(20);
            sampleRateCode = sampleRateToCode(sampleRate);
            // Channel and depth fields hold the value minus one, so a 3-bit field of 1 gives 2
            // channels and a 5-bit field of 15 gives 16 bits.
            channelCount = scratch.readBits(3) + 1;
            bitsPerSample = scratch.readBits(5) + 1;
            bitsPerSampleCode = bitsPerSampleToCode(bitsPerSample);
            totalSamples = scratch.readBitsToLong(36);
            seekTable = null;
            metadata = null;
        }

        public FlacStreamInfo(
                int minBlockSize,
                int maxBlockSize,
                int minFrameSize,
                int maxFrameSize,
                int sampleRate,
                int channels,
                int bitsPerSample,
                long totalSamples,
                SeekTable seekTable,
                Metadata metadata) {
            this.minBlockSize = minBlockSize;
            this.maxBlockSize = maxBlockSize;
            this.minFrameSize = minFrameSize;
            this.maxFrameSize = maxFrameSize;
            this.sampleRate = sampleRate;
            this.sampleRateCode = sampleRateToCode(sampleRate);
            this.channelCount = channels;
            this.bitsPerSample = bitsPerSample;
            this.bitsPerSampleCode = bitsPerSampleToCode(bitsPerSample);
            this.totalSamples = totalSamples;
            this.seekTable = seekTable;
            this.metadata = metadata;
        }

        public FlacStreamInfo copyWithSeekTable(SeekTable seekTable) {
            return new FlacStreamInfo(
                    minBlockSize,
                    maxBlockSize,
                    minFrameSize,
                    maxFrameSize,
                    sampleRate,
                    channelCount,
                    bitsPerSample,
                    totalSamples,
                    seekTable,
                    metadata);
        }

        /**
         * Wraps the comments in a new Metadata, combines it with any existing metadata through
         * mergeMetadata, and returns a copy holding the result; the receiver is unchanged.
         */
        public FlacStreamInfo copyWithVorbisComments(List vorbisComments) {
            Metadata metadata = mergeMetadata(new Metadata(vorbisComments));
            return new FlacStreamInfo(
                    minBlockSize,
                    maxBlockSize,
                    minFrameSize,
                    maxFrameSize,
                    sampleRate,
                    channelCount,
                    bitsPerSample,
                    totalSamples,
                    seekTable,
                    metadata);
        }

        /**
         * Works like copyWithVorbisComments, except the frames become Metadata through
         * MetadataParser.parse before merging.
         */
        public FlacStreamInfo copyWithPictureFrames(List pictureFrames) {
            Metadata metadata = mergeMetadata(MetadataParser.parse(pictureFrames));
            return new FlacStreamInfo(
                    minBlockSize,
                    maxBlockSize,
                    minFrameSize,
                    maxFrameSize,
                    sampleRate,
                    channelCount,
                    bitsPerSample,
                    totalSamples,
                    seekTable,
                    metadata);
        }

        /**
         * With a known maxFrameSize it averages the two frame bounds and adds 1, e.g. 2000 and
         * 8000 give 5001. Otherwise it takes the fixed block size, or 4096 samples when the bounds
         * differ or are zero, times channels times bytes per sample, plus 64: 4096 samples, 2
         * channels and 16 bits give 16384 + 64 = 16448.
         */
        public long getMaxSize() {
            long approxBytesPerFrame;
            long extraBytes;
            if (maxFrameSize > 0) {
                approxBytesPerFrame = ((long) maxFrameSize + minFrameSize) / 2L;
                extraBytes = 1L;
            } else {
                long blockSize = (minBlockSize == maxBlockSize && minBlockSize > 0) ? minBlockSize : 4096L;
                approxBytesPerFrame = blockSize * channelCount * bitsPerSample / 8L;
                extraBytes = 64L;
            }
            return approxBytesPerFrame + extraBytes;
        }

        /**
         * Multiplies before dividing, e.g. 441000 samples at 44100 Hz give 10000000 us; a count of
         * 0 yields the fixed value -9223372036854775807 instead.
         */
        public long getDurationUs() {
            return totalSamples == 0 ? -9223372036854775807L : (totalSamples * 1000000L) / sampleRate;
        }

        public androidx.media3.common.Format createFormat(
                byte[] streamMarkerAndInfoBlock, Metadata metadata) {
            // Writes into the caller's array, and that same array is attached to the format, so
            // both see the change.
            streamMarkerAndInfoBlock[4] = -128;
            // A maxFrameSize of 0 or less is passed on as -1.
            int maxInputSize = maxFrameSize <= 0 ? -1 : maxFrameSize;
            Metadata formatMetadata = mergeMetadata(metadata);
            return new androidx.media3.common.Format.Builder()
                    .i0("audio/flac")
                    .a0(maxInputSize)
                    .K(channelCount)
                    .j0(sampleRate)
                    .X(Collections.singletonList(streamMarkerAndInfoBlock))
                    .b0(formatMetadata)
                    .H();
        }

    /** Returns unified metadata with the {@code other} metadata entries appended. */
    public Metadata mergeMetadata(Metadata other) {
        // With no metadata of its own, other is returned as is, even when it is null.
        if (metadata == null) {
            return other;
        } else {
            return metadata.c(other);
        }
    }

        /**
         * Converts microseconds to a sample index, e.g. 500000 us at 48000 Hz gives 24000, then
         * bounds it by 0 and totalSamples - 1 through Util.constrainValue.
         */
        public long getSampleNumberForTimeUs(long timeUs) {
            return Util.constrainValue((timeUs * sampleRate) / 1_000_000L, 0L, totalSamples - 1);
        }

        /** Holds the seek point arrays. */
        public static class SeekTable {

            public final long[] timesUs;
            public final long[] positions;

            /**
             * Keeps both array references without copying, so later changes to the caller's arrays
             * show here; their lengths are not compared.
             */
            public SeekTable(long[] timesUs, long[] positions) {
                this.timesUs = timesUs;
                this.positions = positions;
            }
        }
    }
