/*
 * Helpers around ExtractorInput reads that turn end of input into a return value and turn failed
 * checks into a malformed-container ParserException.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;

public abstract class StreamReadUtil {
    /**
     * Throws with the given message and no cause only when condition is false.
     */
    public static void checkCondition(boolean condition, String message) throws ParserException {
        if (!condition) {
            throw ParserException.createForMalformedContainer(message, null);
        }
    }

    /**
     * Returns readFully's own result. An EOFException becomes false only when allowEndOfInput is
     * set and is rethrown otherwise.
     */
    public static boolean readFullyOrEnd(ExtractorInput input, byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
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
     * Reads until length bytes arrive or input ends and returns the count: length 10 with 6 bytes
     * left gives 6, and empty input gives 0.
     */
    public static int readUpTo(ExtractorInput input, byte[] target, int offset, int length) throws IOException {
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
     * End of input gives false instead of an exception; other IOExceptions still propagate.
     */
    public static boolean tryReadFully(ExtractorInput input, byte[] target, int offset, int length) throws IOException {
        try {
            input.readFully(target, offset, length);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Like tryReadFully, but it skips length bytes instead of copying them.
     */
    public static boolean trySkipFully(ExtractorInput input, int length) throws IOException {
        try {
            input.skipFully(length);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
