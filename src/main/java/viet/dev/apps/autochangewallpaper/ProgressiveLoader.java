/*
 * Contract for a loader that reads a progressive stream from a DataReader into an ExtractorOutput,
 * with a Factory that creates one per PlayerId. It declares methods to prepare, read with a
 * PositionHolder, seek, report the buffered position, surface errors and release.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.upstream.DataReader;

public interface ProgressiveLoader {

    public interface Factory {
        ProgressiveLoader create(PlayerId playerId);
    }

    long getBufferedPositionUs();

    void maybeThrowError();

    void prepare(DataReader dataReader, Uri uri, Map responseHeaders, long position, long length, ExtractorOutput output) throws IOException;

    void release();

    int read(PositionHolder positionHolder) throws IOException;

    void seekTo(long position, long timeUs);
}
