package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class EnableCallback implements CvaDialogFragment.ClickListener {
    public final HostFragment parent;
    public final y.q.c.n enable;

    @Override
    public void onClick2(CvaDialogFragment c, int id) {
        // Sets d on the shared object before dismissing and opening the document through
        // BackupPaths.
        enable.d = true;
        c.dismissDialog();
        BackupPaths.INSTANCE.openDocument(parent.context, true);
    }
}
