package app.ui2;

import android.content.Context;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class FinishCallback implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment task;
    public final Context context;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // Closes the held task dialog, not the clicked one. The context must be a v.o.b.l.
        task.dismissDialog();
        ((v.o.b.l) context).finishAffinity();
    }
}
