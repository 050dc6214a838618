package app.ui2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class FinishCallback implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment heldDialog;
    public final Context context;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // Closes the held dialog, not the clicked one. The context must be a FragmentActivity.
        heldDialog.dismissDialog();
        ((FragmentActivity) context).finishAffinity();
    }
}
