package app.ui2;

/**
 * A click closes the dialog, then turns off edit mode on the owning fragment.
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
