/*
 * Closes the dialog, then asks the fragment to show its confirm dialog with false;
 * ConfirmChoiceListener does the same with true.
 */
package app.ui2;

public class ClearSelectionListener implements CvaDialogFragment.ClickListener {

    public final CouponStampFragment fragment;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CouponStampFragment.showConfirmDialog(this.fragment, false);
    }

    public ClearSelectionListener(CouponStampFragment fragment) {
        this.fragment = fragment;
    }
}
