/*
 * Narrows the coroutine Flow interface, redeclaring collect with a coroutine collector and
 * continuation.
 */
package viet.dev.apps.autochangewallpaper;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface FlowCollector extends Flow {
   @Override
   Object collect(kotlinx.coroutines.flow.FlowCollector collector, Continuation continuation);
}
