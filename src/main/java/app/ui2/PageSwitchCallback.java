/*
 * Dialog click handler that closes the dialog, then opens CouponStampFragment's stamp menu for the
 * stored position; which is ignored.
 */
package app.ui2;

public class PageSwitchCallback implements CvaDialogFragment.ClickListener {
    public final CouponStampFragment owner;
    public final int position;

    public PageSwitchCallback(CouponStampFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        owner.showStampMenu(position);
    }
}
