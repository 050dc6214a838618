/*
 * Dialog click handler that closes the dialog first and then starts the fragment's save thread
 * with the stored flag and false; the clicked index is not used.
 */
package app.ui2;

public class ChoiceDialogListener implements CvaDialogFragment.ClickListener {

    public final boolean enabled;
    public final CouponStampFragment fragment;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CouponStampFragment.startSaveThread(this.fragment, this.enabled, false);
    }

    public ChoiceDialogListener(CouponStampFragment fragment, boolean enabled) {
        this.enabled = enabled;
        this.fragment = fragment;
    }
}
