package app.ui2;

/**
 * Closes this dialog first, then calls showConfirmDialog on the host with true. The button index
 * is ignored.
 */
public class ConfirmCallback implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment host;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CpNumericFragment.showConfirmDialog(host, true);
    }

    public ConfirmCallback(CpNumericFragment host) {
        this.host = host;
    }
}
