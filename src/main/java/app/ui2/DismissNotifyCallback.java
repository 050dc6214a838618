package app.ui2;

public final class DismissNotifyCallback implements DialogBuilder.ClickListener {
    public final DialogBuilder dialog;
    public final Action listener;

    public DismissNotifyCallback(DialogBuilder drawerLayout, Action action) {
        this.dialog = drawerLayout;
        this.listener = action;
    }

    @Override
    public void onClick2(DialogBuilder drawerLayout, int n) {
        // Dismisses the dialog given at construction, not the one passed in, then notifies the
        // action if one is set.
        this.dialog.dismissDialog();
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
