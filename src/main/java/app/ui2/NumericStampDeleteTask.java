package app.ui2;

import android.os.Handler;
import android.os.Looper;

/**
 * Deletes the stamp at owner.index, marks the data changed (PrefsHolder.dataChanged), and posts the
 * refresh to the main looper.
 */
public class NumericStampDeleteTask implements Runnable {

    public final TaskCompletionHandler owner;
    public final CvaDialogFragment dialog;

    public NumericStampDeleteTask(TaskCompletionHandler owner, CvaDialogFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(owner.owner.context);
        db.open(1);
        // The stamps list must still hold an entry at owner.index.
        db.deleteStampById(owner.owner.stamps.get(owner.index).id);
        db.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new DeferredRefreshTask(
                this
        ));
    }
}
