/*
 * Runs by passing its wrapped command to AdHost.notifyComplete.
 */
package viet.dev.apps.autochangewallpaper;

public final class Forwarder implements ActivityCommand {
    public final ActivityCommand delegate;

    public Forwarder(ActivityCommand delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute() {
        AdHost.notifyComplete(this.delegate);
    }
}
