/*
 * Timer task that, if its owner still holds a dialog, makes that dialog cancelable and dismissable
 * by touching outside it.
 */
package app.ui2;

import java.util.TimerTask;

public final class DismissTask extends TimerTask {
    public final ProgressDialog owner;
    public DismissTask(ProgressDialog owner) { this.owner = owner; }
    @Override public void run() {
        CvaDialogFragment dialog = owner.dialog;
        if (dialog != null) dialog.setCancelableAndTouchOutside(true, true);
    }
}
