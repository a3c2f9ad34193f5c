// Stand-in for Anko (org.jetbrains.anko:anko-commons), which is served only as an AAR.
// doAsync runs the task on a background thread; uiThread posts back to the main looper.
@file:JvmName("AsyncKt")
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

// Holds the receiver weakly, so a pending task does not keep an Activity alive.
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

// Runs task off the main thread. A thrown error goes to exceptionHandler, or is printed when there is none.
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (error: Throwable) {
            if (exceptionHandler != null) exceptionHandler(error) else error.printStackTrace()
        }
    }
}

// Calls f with the receiver on the main thread. Skipped (false) when the receiver is gone or a finishing Activity.
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (ref is Activity && ref.isFinishing) return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
