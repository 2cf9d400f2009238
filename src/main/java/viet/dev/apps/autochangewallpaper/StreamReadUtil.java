package viet.dev.apps.autochangewallpaper;

import java.io.EOFException;
import java.io.InterruptedIOException;

public abstract class StreamReadUtil {
    public static void checkCondition(boolean condition, String message) throws ParseException {
        if (!condition) {
            throw ParseException.create(message, null);
        }
    }

    /**
     * Returns false when end of input is reached and allowEndOfInput is set; with it unset, the
     * EOFException is rethrown to the caller.
     */
    public static boolean readFullyOrEnd(MediaInput input, byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException, InterruptedIOException, ErrorTypes.SourceException, IoErrors.ReadFailedException, IoFailureException, ChannelErrors.ParseFailure, ChunkErrors.TimeoutException, DataErrors.ClosedException {
        try {
            return input.readFully(target, offset, length, allowEndOfInput);
        } catch (EOFException e) {
            if (allowEndOfInput) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Loops until length bytes arrive or the input returns -1, so the count is below length only
     * at end of input; a zero-byte read just loops again.
     */
    public static int readUpTo(MediaInput input, byte[] target, int offset, int length) throws EOFException, InterruptedIOException, ErrorTypes.SourceException, IoErrors.ReadFailedException, IoFailureException, ChannelErrors.ParseFailure, ChunkErrors.TimeoutException, DataErrors.ClosedException {
        int bytesRead = 0;
        while (bytesRead < length) {
            int result = input.read(target, offset + bytesRead, length - bytesRead);
            if (result == -1) {
                break;
            }
            bytesRead += result;
        }
        return bytesRead;
    }

    /**
     * End of input becomes false; any other read failure still propagates.
     */
    public static boolean tryReadFully(MediaInput input, byte[] target, int offset, int length) throws InterruptedIOException, ErrorTypes.SourceException, IoErrors.ReadFailedException, IoFailureException, ChannelErrors.ParseFailure, ChunkErrors.TimeoutException, DataErrors.ClosedException {
        try {
            input.readFully(target, offset, length);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Same contract as tryReadFully, but discards the bytes instead of copying them.
     */
    public static boolean trySkipFully(MediaInput input, int length) throws InterruptedIOException, ErrorTypes.SourceException, IoErrors.ReadFailedException, IoFailureException, ChannelErrors.ParseFailure, ChunkErrors.TimeoutException, DataErrors.ClosedException {
        try {
            input.skipFully(length);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
