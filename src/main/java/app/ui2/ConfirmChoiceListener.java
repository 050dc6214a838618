/*
 * Closes the dialog, then asks the fragment to show its confirm dialog with true; the clicked
 * index is ignored.
 */
package app.ui2;

public class ConfirmChoiceListener implements CvaDialogFragment.ClickListener {

    public final CouponStampFragment fragment;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CouponStampFragment.showConfirmDialog(this.fragment, true);
    }

    public ConfirmChoiceListener(CouponStampFragment fragment) {
        this.fragment = fragment;
    }
}
