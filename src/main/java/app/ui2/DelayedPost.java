/*
 * Sleeps for delayMillis on whichever thread runs it, then posts a TaskRunnable with code 14,
 * wrapping itself, to the main thread.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DelayedPost implements Runnable {

    public final long delayMillis;
    public final Context context;
    public final ProgressDialog progressDialog;
    public final int index;
    public final int limit;

    public DelayedPost(long delayMillis, Context context, ProgressDialog progressDialog, int index, int limit) {
        this.delayMillis = delayMillis;
        this.context = context;
        this.progressDialog = progressDialog;
        this.index = index;
        this.limit = limit;
    }

    // Waits on the calling thread, then posts the follow-up to the main thread.
    @Override
    public final void run() {
        // The handler is bound to the main looper, so the post works when this runs on a
        // background thread.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            // Any exception, an interrupt included, is swallowed, and the post below still
            // happens.
            Thread.sleep(this.delayMillis);
        } catch (Exception unused) {
        }
        handler.post(new unnamed.TaskRunnable(14, this));
    }
}
