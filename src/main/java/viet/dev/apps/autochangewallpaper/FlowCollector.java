package viet.dev.apps.autochangewallpaper;

/**
 * Redeclares collect from Flow; implementations receive the emitter and the continuation.
 */
public interface FlowCollector extends Flow {
   @Override
   Object collect(FlowEmitter collector, ContinuationCallback continuation);
}
