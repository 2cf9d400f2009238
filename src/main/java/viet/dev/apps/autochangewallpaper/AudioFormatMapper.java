/*
 * Maps a format tag and bits-per-sample pair to a PCM encoding constant, where 0 means no
 * supported encoding.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.util.Util;

public abstract class AudioFormatMapper {
    public static int getPcmEncoding(int formatTag, int bitsPerSample) {
        if (formatTag != 1) {
            if (formatTag != 3) {
                if (formatTag != 65534) {
                    return 0;
                }
            } else if (bitsPerSample == 32) {
                return 4;
            } else {
                return 0;
            }
        }
        // Reached for tags 1 and 65534 only; tag 3 has already returned, giving 4 at 32 bits and 0
        // otherwise.
        return Util.getPcmEncoding(bitsPerSample);
    }
}
