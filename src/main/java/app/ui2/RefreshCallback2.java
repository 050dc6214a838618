package app.ui2;

public class RefreshCallback2 implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment owner;

    public RefreshCallback2(CpNumericFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // The dialog is dismissed before leaving, whichever button was pressed.
        dialog.dismissDialog();
        owner.leaveScreen();
    }
}
