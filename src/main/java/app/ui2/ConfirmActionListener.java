/*
 * Confirms a dialog choice by dismissing the dialog, then calls BackupPaths.openDocument with the
 * owner's host context and true.
 */
package app.ui2;

public final class ConfirmActionListener implements CvaDialogFragment.ClickListener {
    public final ListDialogContinuation owner;

    public ConfirmActionListener(ListDialogContinuation owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        BackupPaths.INSTANCE.openDocument(owner.host.context, true);
    }
}
