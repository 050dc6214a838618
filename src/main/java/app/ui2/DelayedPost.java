package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DelayedPost implements Runnable {

    public final long delayMillis;
    public final Context context;
    public final ProgressDialog progressDialog;
    public final int value;
    public final int count;

    /** progressDialog, value and count under the names TaskRunnable 14 reads. */
    public ProgressDialog getCallback() { return progressDialog; }

    public int getIndex() { return value; }

    public int getLimit() { return count; }

    public DelayedPost(long delayMillis, Context context, ProgressDialog progressDialog, int value, int count) {
        this.delayMillis = delayMillis;
        this.context = context;
        this.progressDialog = progressDialog;
        this.value = value;
        this.count = count;
    }

    // Waits on the calling thread, then posts the follow-up to the main thread.
    @Override
    public final void run() {
        // The handler is bound to the main looper, so the follow-up runs on the main thread
        // whatever thread calls run.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            // Sleeps the calling thread, so running this on the main thread would block the UI for
            // delayMillis.
            Thread.sleep(this.delayMillis);
        } catch (Exception unused) {
        }
        handler.post(new unnamed.TaskRunnable(14, this));
    }
}
