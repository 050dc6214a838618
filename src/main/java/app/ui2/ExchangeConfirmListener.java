package app.ui2;

/**
 * Yes on the numeric screen's dialog for an "exm" coupon: leaves the screen with nothing changed.
 */
public class ExchangeConfirmListener implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment owner;

    public ExchangeConfirmListener(CpNumericFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // The dialog is dismissed before leaving, whichever button was pressed.
        dialog.dismissDialog();
        owner.leaveScreen();
    }
}
