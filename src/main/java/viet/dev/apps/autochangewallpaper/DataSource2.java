package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Map;

/**
 * A readable source that is opened from a DataSpec, reports its Uri and headers, and is closed
 * afterwards.
 */
public interface DataSource2 extends ByteReader {
    void addTransferListener(TransferListener listener);

    long open(DataSpec spec) throws IOException;

    Uri getUri();

    Map getResponseHeaders();

    void close() throws IOException;

    /**
     * Supplies DataSource2 instances through create().
     */
    public interface Factory {
        DataSource2 create();
    }
}
