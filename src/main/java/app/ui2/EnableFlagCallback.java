package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class EnableFlagCallback implements CvaDialogFragment.ClickListener {
    public final kotlin.jvm.internal.Ref.BooleanRef flag;
    @Override
    public void onClick2(CvaDialogFragment c, int id) {
        // Writes through the shared object, so anyone holding it sees d set true.
        flag.element = true;
        c.dismissDialog();
    }
}
