/*
 * Declares one method that reads bytes into a buffer from an offset for a given length and may
 * throw IOException.
 */
package viet.dev.apps.autochangewallpaper;

import java.io.IOException;

public interface ByteReader {
    int readBytes(byte[] buffer, int offset, int length) throws IOException;
}
