package app.ui2;

import android.content.Context;

import unnamed.DriveFolderCallable;
import unnamed.FailureListener;

/**
 * Ignores the result string and starts a Drive folder lookup chained to TaskContinuation. Without
 * a driveService it does nothing.
 */
public final class SettingsNotifier implements StringCallback {
	public final Context context;


	public SettingsNotifier(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(String result) {
		DriveHolder driveService = BackupPaths.driveService;
		if(driveService!=null) {
			w.g.b.a.k.i task = w.g.b.a.c.a.h(BackupPaths.executor, new DriveFolderCallable<>(1,driveService));
			w.g.b.a.k.i driveResultTask = task.d(new TaskContinuation<>(this));
			FailureListener failureListener = new FailureListener(1, this);
			((w.g.b.a.k.g0) driveResultTask).b(w.g.b.a.k.l.a, failureListener);
		}
	}
}
