/*
 * Writes the auto-backup cycle preference as "0" and the Wi-Fi preference as false, then queues a
 * TaskRunnable carrying this task.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.TaskRunnable;

public final class AutoBackupTask implements Runnable {
    public final Context context;

    public final Callback options;

    @Override
	public final void run() {
		// This handler is bound to the main looper, so the post reaches the main thread whichever
		// thread runs this task.
		Handler threadHandler = new Handler(Looper.getMainLooper());
		PrefsUpdater.applyChanges(context,
				new PrefEntry("gd_autobackup_cycle", String.valueOf(0)),
				new PrefEntry("gd_autobackup_wifi", false));
		threadHandler.post(new TaskRunnable(6, this));
    }
    
    public AutoBackupTask(Context context, Callback options) {
        this.context = context;
        this.options = options;
    }
}
