/*
 * When the dialog is shown, schedules a SwitchRunnable with the owner's context and the edit text
 * on the main looper, 150 ms later.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import unnamed.SwitchRunnable;

public class KeyboardShowListener implements CvaDialogFragment.ShowListener {
    public KeyboardShowListener(CouponFormFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    public final CouponFormFragment owner;
    public final EditText editText;

    @Override
    public void onShow(CvaDialogFragment fragment) {
        Context context = owner.context;
        final Handler handler = new Handler(Looper.getMainLooper());
        // The context is read when the dialog is shown, not when the listener is built.
        handler.postDelayed(new SwitchRunnable(0, context, editText), 150);
    }
}
