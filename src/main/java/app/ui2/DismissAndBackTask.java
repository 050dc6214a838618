/*
 * Dismisses the callback's dialog, then pops the back stack of the activity at
 * owner.owner.owner.context, which must be a FragmentActivity.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;

public class DismissAndBackTask implements Runnable {
    public final StatusSyncRunnable owner;

    public DismissAndBackTask(StatusSyncRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.dismissDialog();
        ((FragmentActivity) owner.owner.owner.context).getSupportFragmentManager().popBackStack();
    }
}
