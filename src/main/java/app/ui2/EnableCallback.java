package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class EnableCallback implements CvaDialogFragment.ClickListener {
    public final ThemeChooser parent;
    public final kotlin.jvm.internal.Ref.BooleanRef enable;

    @Override
    public void onClick2(CvaDialogFragment c, int id) {
        // Sets d on the shared object before dismissing and opening the document through
        // BackupManager.
        enable.element = true;
        c.dismissDialog();
        BackupPaths.INSTANCE.openDocument(parent.context, true);
    }
}
