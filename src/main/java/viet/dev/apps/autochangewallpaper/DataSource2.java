package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A readable source that is opened from a SourceSpec, reports its Uri and headers, and is closed
 * afterwards.
 */
public interface DataSource2 extends ByteReader {
    void addTransferListener(TransferObserver listener);

    long open(SourceSpec spec) throws UnsupportedEncodingException, ParseException, OpenFailedException;

    Uri getUri();

    Map getResponseHeaders();

    void close() throws ErrorTypes.SourceException, IoErrors.ReadFailedException, IoFailureException, ChannelErrors.ParseFailure, ChunkErrors.TimeoutException;

    /**
     * Supplies DataSource2 instances through create().
     */
    public interface Factory {
        DataSource2 create();
    }
}
