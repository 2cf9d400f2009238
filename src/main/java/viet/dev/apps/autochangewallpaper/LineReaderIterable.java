/*
 * Exposes a BufferedReader as a lazy sequence of its lines, each read only when the iterator
 * advances. Every iterator pulls from the same reader, so a second iteration continues where the
 * first stopped. Nothing here closes the reader.
 */
package viet.dev.apps.autochangewallpaper;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

public final class LineReaderIterable implements Sequence {
    public final BufferedReader reader;

    public LineReaderIterable(BufferedReader reader) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        this.reader = reader;
    }

    public Iterator iterator() {
        return new Iterator<String>() {
            // Line read ahead by hasNext and not yet returned; null means no line is buffered.
            public String nextLine;
            // Set once readLine returns null, so the reader is not read again after the end.
            public boolean done;

            // Fills the buffer only when it is empty, so repeated hasNext calls without next do
            // not skip lines; read errors propagate unwrapped.
            public boolean hasNext() {
                try {
                    if (this.nextLine == null && !this.done) {
                        this.nextLine = reader.readLine();
                        if (this.nextLine == null) {
                            this.done = true;
                        }
                    }

                    return this.nextLine != null;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Clears the buffer after taking the line, so the next hasNext reads a fresh one.
            public String next() {
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                } else {
                    String answer = this.nextLine;
                    this.nextLine = (String)null;
                    Intrinsics.checkNotNull(answer);
                    return answer;
                }
            }

            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            // Propagates checked read errors unchanged without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
    }

}
