/*
 * Checks, on the thread that runs it, whether the file at BackupPaths' temp path opens as a
 * database whose tablesExist check passes. It then posts the answer to the main thread through a
 * SwitchRunnable.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.SwitchRunnable;
import kotlin.jvm.internal.Ref;

public final class SettingsQueryRunnable implements Runnable {
	public final ThreadStarter owner;


	public SettingsQueryRunnable(ThreadStarter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Handler handler = new Handler(Looper.getMainLooper());
		Ref.BooleanRef isSettings = new Ref.BooleanRef();
		isSettings.element = false;
		Context context = owner.context;

		CouponDatabase db = new CouponDatabase(context);
		try {
			db.openNamed(0, BackupPaths.INSTANCE.getTempFilePath(context), true);
			if (db.tablesExist()) {
				isSettings.element = true;
			}
			db.dbHelper.close();
		} catch (Exception e) {
			// Any exception counts as false, and the helper is closed only if it was created.
			isSettings.element = false;
			if (db.dbHelper != null) db.dbHelper.close();
		}

		handler.post(new SwitchRunnable(9, this, isSettings));
	}
}
