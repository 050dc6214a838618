/*
 * When a string result arrives, which is not read, starts a Drive folder lookup on
 * BackupPaths.executor if a Drive service exists. TaskContinuation then uploads the database using
 * this object's context when a name is found, and failures go to a FailureListener on the main
 * thread. With no Drive service nothing happens.
 */
package app.ui2;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import unnamed.DriveFolderCallable;
import unnamed.FailureListener;

public final class SettingsNotifier implements StringCallback {
	public final Context context;


	public SettingsNotifier(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(String result) {
		DriveHolder driveService = BackupPaths.driveService;
		if(driveService!=null) {
			Task task = Tasks.call(BackupPaths.executor, new DriveFolderCallable<>(1,driveService));
			Task driveResultTask = task.continueWith(new TaskContinuation<>(this));
			FailureListener failureListener = new FailureListener(1, this);
			driveResultTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
		}
	}
}
