/*
 * Dialog click handler that closes the dialog captured at construction and then calls the
 * listener's onDismiss if a listener was supplied; the clicked index is ignored.
 */
package app.ui2;

public final class DismissNotifyCallback implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment dialog;
    public final Action listener;

    public DismissNotifyCallback(CvaDialogFragment dialog, Action listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        this.dialog.dismissDialog();
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
