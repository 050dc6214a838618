package app.ui2;

/**
 * A click closes the dialog, then asks the reissue question without keeping the record.
 */
public class ConfirmListener implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment owner;

    public ConfirmListener(CpNumericFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CpNumericFragment.setEditMode(owner, false);
    }
}
