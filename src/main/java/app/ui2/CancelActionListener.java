/*
 * Turns a CvaDialogFragment cancel event into a call to onDismiss on the Action given at
 * construction.
 */
package app.ui2;

public final class CancelActionListener implements CvaDialogFragment.CancelListener {
    public final Action listener;

    public CancelActionListener(Action listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel2(CvaDialogFragment dialogBuilder) {
        Action listener = this.listener;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
