/*
 * Closes the dialog, then starts the stamp fragment's save thread with the stored newStamp flag
 * and true as its third argument.
 */
package app.ui2;

public class YesClickListener implements CvaDialogFragment.ClickListener {
    public final CouponStampFragment fragment;
    public final boolean newStamp;

    public YesClickListener(CouponStampFragment fragment, boolean newStamp) {
        this.fragment = fragment;
        this.newStamp = newStamp;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();

        CouponStampFragment.startSaveThread(fragment, newStamp, true);
    }
}
