/*
 * Saves the auto-backup cycle as a string and the Wi-Fi flag as true when wifiOnly is 1, then
 * posts a TaskRunnable to the main thread after applyChanges returns.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

import unnamed.TaskRunnable;

public final class AutoBackupRunnable implements Runnable {
	public final LaunchSyncCallback task;


	public AutoBackupRunnable(LaunchSyncCallback task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Handler handler = new Handler(Looper.getMainLooper());
		PrefsUpdater.applyChanges(task.context, new PrefEntry("gd_autobackup_cycle", String.valueOf(task.options.cycle)), new PrefEntry("gd_autobackup_wifi", task.options.wifiOnly == 1));
		handler.post(new TaskRunnable(7, this));
	}
}
