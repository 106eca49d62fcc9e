package com.belvadex.vault

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs work on a single background thread.
 *
 * Results always land on the main thread, so a caller may touch the views it started
 * from. */
object Io {

    private const val TAG = "Vault"

    /**
     * One thread, so submitted work runs one at a time, in submission order.
     */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "vault-io").apply { isDaemon = true }
    }
    private val main = Handler(Looper.getMainLooper())

    /** Run [job] off the main thread, then post its outcome back to it. */
    fun <T> submit(
        job: () -> T,
        // A failure is always logged, with only the exception's class name, not its
        // message.
        onError: ((Throwable) -> Unit)? = null,
        onDone: (T) -> Unit,
    ) {
        worker.execute {
            var value: T? = null
            var error: Throwable? = null
            try { value = job() } catch (t: Throwable) { error = t }
            main.post {
                if (error != null) {
                    Log.w(TAG, "background work failed: ${error!!.javaClass.simpleName}")
                    // Without onError a failure is only logged; onDone is never called.
                    onError?.invoke(error!!)
                } else {
                    // A cast, not a null check, because a nullable T may legitimately yield null.
                    @Suppress("UNCHECKED_CAST") onDone(value as T)
                }
            }
        }
    }
}
