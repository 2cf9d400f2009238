/*
 * Reports the delegate's time plus an offset; setOffset changes the shift applied by every later
 * getTime call.
 */
package viet.dev.apps.autochangewallpaper;

public class OffsetTimeSource implements TimeSource {
    public final TimeSource delegate;
    public long offset;
    public OffsetTimeSource(TimeSource time, long offset) {
        delegate = time;
        this.offset = offset;
    }
    @Override
    public long getTime() {
        return delegate.getTime() + offset;
    }
    public void setOffset(long offset) {
        this.offset = offset;
    }
}
