package app.ui2;

/**
 * A click closes the dialog, then asks the reissue question without keeping the record.
 */
public class FinishNoListener implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment owner;

    public FinishNoListener(CpNumericFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CpNumericFragment.showEndChoiceDialog(owner, false);
    }
}
