package viet.dev.apps.autochangewallpaper

import kotlinx.coroutines.*
import java.util.ArrayList

/**
 * Runs callbacks on a shared IO scope and hands results back on Main. After cancel(), later
 * launches on this scope never start, so none of their callbacks run.
 */
open class WallpaperTaskRunner {

    // Scope for background work.
    // We use SupervisorJob so one failing child doesn't cancel siblings.
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Jobs of scheduled commands, so one command can be cancelled alone.
    private val scheduled = HashMap<ActivityCommand, Job>()

    fun cancel() {
        try {
            // Cancels every running and scheduled task. Deliveries still pending to Main are
            // skipped because each one first checks isActive.
            scope.cancel()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun cancel(listener: ActivityCommand) {
        synchronized(scheduled) { scheduled.remove(listener) }?.cancel()
    }

    fun runOnMain(listener:ActivityCommand) {
        scope.launch(Dispatchers.Main) {
            listener.execute()
        }
    }

    /**
     * Cancelling the returned Job before delayMs has passed means execute is never called.
     */
    fun scheduleCallback(delayMs: Long, listener: ActivityCommand):Job {
        val job = scope.launch  {
            // non-blocking delay
            delay(delayMs)

            if (!this.isActive) return@launch

            withContext(Dispatchers.Main) {
                synchronized(scheduled) { scheduled.remove(listener) }
                listener.execute()
            }
        }
        synchronized(scheduled) { scheduled[listener] = job }
        return job
    }

    fun <T, R> executeEach(params: List<T>, task: ParallelTask<T, R>) {
        loadAll(ArrayList<Any>(params.map { it as Any }), task)
    }

    // Runs task.run() on a background thread.
    fun run(task: BatchTask) {
        runWithCleanup(task)
    }

    fun <P, R> execute(task: BackgroundTask<P, R>) {
        runSafely(task)
    }

    // doInBackground(param) runs on IO; onPostExecute gets the result (null after a failure) on Main.
    fun <P, R> executeWith(param: P, task: BackgroundTask<P, R>): Job? {
        return fetchWithResult(param, object : ResultCallback {
            override fun doInBackground(p: Any?): Any? = task.doInBackground(param)

            @Suppress("UNCHECKED_CAST")
            override fun onResult(result: Any?) = task.onPostExecute(result as R)
        })
    }

    fun loadAll(params:ArrayList<Any>, listener: LoadListener){
        try {
            // launch outer coroutine so caller can return immediately
            scope.launch {
                try {
                    kotlinx.coroutines.coroutineScope {
                        // Inside supervisorScope, one failed loadItem does not cancel the other
                        // loads.
                        supervisorScope {
                            // create a list of Deferred tasks
                            val deferred = params.map { p ->
                                async {
                                    // The loads run at the same time, so onItemLoaded fires in the
                                    // order they finish, not in the order of params.
                                    val result = listener.loadItem(p)
                                    // notify progress on Main if job still active
                                    if (this.isActive) {
                                        withContext(Dispatchers.Main) {
                                            listener.onItemLoaded(result)
                                        }
                                    }
                                    result
                                }
                            }

                            // wait for all to finish, but ensure exceptions are captured
                            try {
                                // awaitAll rethrows the first failure. Catching it here lets
                                // onAllLoaded and onComplete still run when some items fail.
                                deferred.awaitAll() // rethrows on first failure, but we catch it
                            } catch (t: Throwable) {
                                // if one failed, the others still finish; just log it
                                t.printStackTrace()
                            }
                        }

                        // finished loop, still on the background thread
                        if (this.isActive) {
                            // This runs on an IO thread, not Main. With empty params it is called
                            // right away.
                            listener.onAllLoaded()
                        }

                        // all done; notify caller on Main (if active)
                        if (this.isActive) {
                            withContext(Dispatchers.Main) {
                                try {
                                    listener.onComplete()
                                } catch (ce: Throwable) {
                                    ce.printStackTrace()
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // If a listener call above throws, this path still tries to report completion
                    // on Main.
                    e.printStackTrace()
                    // still notify finish if active
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onComplete()
                        }
                    }
                }
            } // end outer coroutine
        } catch (outer: Throwable) {
            // if launching itself fails (very rare)
            outer.printStackTrace()
            // This runs on the caller's thread, not Main.
            listener.onComplete()
        }
    }

    /**
     * doWork runs on IO. onDone is then posted to Main, even if doWork threw.
     */
    fun cleanUp(listener: Callback2) {
        try {
            // launch a scope-bound coroutine
            scope.launch {
                try {
                    // run the work on the background thread
                    listener.doWork()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // then notify on Main if still active
                try {
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onDone()
                        }
                    }
                } catch (postErr: Throwable) {
                    postErr.printStackTrace()
                }
            }
        } catch (outer: Throwable) {
            // if launching itself fails, call onDone immediately
            outer.printStackTrace()
            listener.onDone()
        }
    }

    /**
     * Unlike cleanUp, onDone runs on the IO thread here. It also runs after doWork fails.
     */
    fun runWithCleanup(listener: Callback2) {
        try {
            // Launch a coroutine on the background scope
            scope.launch {
                // both steps run on the background thread
                try {
                    listener.doWork()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                try {
                    listener.onDone()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // If launching itself fails, still call onDone immediately
            listener.onDone()
        }
    }

    /**
     * A null result means either doInBackground returned null or it threw. Callers can't tell
     * these apart.
     */
    fun <P, R> runSafely(listener: BackgroundTask<P, R>) {
        try {
            // launch coroutine on the background scope
            scope.launch {
                // run heavy work in the background
                try {
                    val result = listener.doInBackground()
                    // only deliver on Main if coroutine still active
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            try {
                                listener.onPostExecute(result)
                            } catch (pe: Throwable) {
                                pe.printStackTrace()
                            }
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onPostExecute(null)
                        }
                    }
                }
            }
        } catch (outer: Throwable) {
            // safety: if launching itself fails, still call onPostExecute with null
            outer.printStackTrace()
            // This runs synchronously on the caller's thread.
            listener.onPostExecute(null)
        }
    }

    /**
     * params is passed unchanged to doInBackground on an IO thread. Failures show up as
     * onPostExecute(null).
     */
    fun runWithParams(listener: PhotoMoveTask, params:Array<Any?>) {
        try {
            // Launch a coroutine on the background scope
            scope.launch {
                try {
                    // Run heavy work in the background
                    val result = listener.doInBackground(params)

                    // Only notify UI if the coroutine is still active
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            try {
                                listener.onPostExecute(result)
                            } catch (pe: Throwable) {
                                pe.printStackTrace()
                            }
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // Deliver null to UI if still active, otherwise swallow
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onPostExecute(null)
                        }
                    }
                }
            }
        } catch (outer: Throwable) {
            // If launching itself fails (rare), still call onPostExecute with null
            outer.printStackTrace()
            listener.onPostExecute(null)
        }
    }

    /**
     * The returned Job can be cancelled to suppress onResult. It is null only when launching
     * failed, and in that case onResult(null) has already been called on the caller's thread.
     */
    fun fetchWithResult(param: Any?, listener: ResultCallback): Job? {
        return try {
            // Launch a coroutine on the background scope
            scope.launch {
                try {
                    // Heavy/network/FS work on IO threads
                    val result = listener.doInBackground(param)

                    // Only deliver on Main if still active
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            try {
                                listener.onResult(result)
                            } catch (re: Throwable) {
                                re.printStackTrace()
                            }
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // On error still attempt to notify with null if active
                    if (this.isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onResult(null)
                        }
                    }
                }
            }
        } catch (outer: Throwable) {
            // If launching itself fails (very rare), notify null immediately
            outer.printStackTrace()
            listener.onResult(null)
            null
        }
    }

}
