/*
 * Holds one track's identifiers, timescales, duration, format, NAL length size, edit lists and
 * per-sample-description encryption boxes, all assigned once by the constructor.
 * getSampleDescriptionEncryptionBox indexes that encryption array and returns null when the track
 * has none.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.mp4.TrackEncryptionBox;

    public final class Track {

        public final TrackEncryptionBox[] sampleDescriptionEncryptionBoxes;

        public final int id;

        public final int type;

        public final long timescale;

        public final long movieTimescale;

        public final long durationUs;

        public final Format format;

        public final int nalUnitLengthFieldLength;

        public final int sampleTransformation;

        public final long[] editListDurations;

        public final long[] editListMediaTimes;

        /**
         * Stores each argument as given; the three arrays are kept by reference, not copied.
         */
        public Track(int id, int type, long timescale, long movieTimescale,
                long durationUs, Format format, int nalUnitLengthFieldLength,
                TrackEncryptionBox[] sampleDescriptionEncryptionBoxes, int sampleTransformation,
                long[] editListDurations, long[] editListMediaTimes) {
            this.id = id;
            this.type = type;
            this.timescale = timescale;
            this.movieTimescale = movieTimescale;
            this.durationUs = durationUs;
            this.format = format;
            this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
            this.sampleDescriptionEncryptionBoxes = sampleDescriptionEncryptionBoxes;
            this.sampleTransformation = sampleTransformation;
            this.editListDurations = editListDurations;
            this.editListMediaTimes = editListMediaTimes;
        }

        /**
         * Returns null for any index when the array is null; otherwise an index outside the array
         * throws ArrayIndexOutOfBoundsException.
         */
        public TrackEncryptionBox getSampleDescriptionEncryptionBox(int sampleDescriptionIndex) {
            return sampleDescriptionEncryptionBoxes == null ? null : sampleDescriptionEncryptionBoxes[sampleDescriptionIndex];
        }
    }
