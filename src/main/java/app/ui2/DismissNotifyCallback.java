package app.ui2;

public final class DismissNotifyCallback implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment dialog;
    public final Action listener;

    public DismissNotifyCallback(CvaDialogFragment drawerLayout, Action action) {
        this.dialog = drawerLayout;
        this.listener = action;
    }

    @Override
    public void onClick2(CvaDialogFragment drawerLayout, int n) {
        // Dismisses the dialog given at construction, not the one passed in, then notifies the
        // action if one is set.
        this.dialog.dismissDialog();
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
