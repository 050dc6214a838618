package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class EnableCallback implements CvaDialogFragment.ClickListener {
    public final ThemeChooser parent;
    public final kotlin.jvm.internal.Ref.BooleanRef called;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // Sets the shared called flag before dismissing and opening the document picker through
        // BackupPaths.
        called.element = true;
        dialog.dismissDialog();
        BackupPaths.INSTANCE.openDocument(parent.context, true);
    }
}
