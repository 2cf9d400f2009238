/*
 * Declares callbacks for handling a disposable event, consuming arguments, matching two objects
 * and supplying a coroutine context.
 */
package viet.dev.apps.autochangewallpaper;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.DisposableHandle;

public interface ScopedHandler {

	void handleEvent(DisposableHandle event);

	void consume(Object args);

	boolean matches(Object a, Object b);

	CoroutineContext getContext();
}
