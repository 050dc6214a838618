package app.ui2;

public final class DialogDismissCallback implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment dialog;
    public final Action listener;

    public DialogDismissCallback(CvaDialogFragment dialog, Action listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // Dismisses the stored dialog rather than the one passed in, then notifies listener when
        // it is set.
        this.dialog.dismissDialog();
        if(listener!=null) listener.onDismiss();
    }
}
