/*
 * Dialog click handler that closes the dialog, then opens BackupPaths' confirmation dialog with
 * the context, title and settings held by its ListDialogContinuation.
 */
package app.ui2;

public final class ReleaseAccountClickListener implements CvaDialogFragment.ClickListener {
    public final ListDialogContinuation holder;

    public ReleaseAccountClickListener(ListDialogContinuation holder) {
        this.holder = holder;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        BackupPaths.INSTANCE.showConfirmDialog(holder.host.context, holder.title, holder.host.settings);
    }
}
