/*
 * Runnable that hands one PendingAction to an ActionProcessor and then calls flush on that same
 * processor.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Objects;

public final class PendingActionRunner implements Runnable {
    public final PendingAction action;
    public final ActionProcessor processor;

    public PendingActionRunner(ActionProcessor processor, PendingAction action) {
        this.action = action;
        // A null processor fails here at construction instead of inside run.
        this.processor = (ActionProcessor) Objects.requireNonNull(processor);
    }

    @Override
    public final void run() {
        ActionProcessor processor = this.processor;
        processor.process(this.action);
        processor.flush();
    }
}
