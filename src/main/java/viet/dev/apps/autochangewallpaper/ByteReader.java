package viet.dev.apps.autochangewallpaper;

import java.io.EOFException;
import java.io.InterruptedIOException;

public interface ByteReader {
    /**
     * Reads into buffer at offset; each source type reports failures through its own exception.
     */
    int readBytes(byte[] buffer, int offset, int length) throws EOFException, InterruptedIOException, HttpSource.SourceException, AssetSource.SourceException, ReadFailedException, FileSource.SourceException, ContentSource.SourceException, UdpSource.SourceException;
}
