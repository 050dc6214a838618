package app.ui2;

/**
 * Closes this dialog first, then calls showEndChoiceDialog on the host with true. The button index
 * is ignored.
 */
public class FinishYesListener implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment host;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CpNumericFragment.showEndChoiceDialog(host, true);
    }

    public FinishYesListener(CpNumericFragment host) {
        this.host = host;
    }
}
