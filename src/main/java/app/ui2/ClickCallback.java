/*
 * Dialog listener that dismisses the clicked dialog and then opens the CpNumericFragment stamp
 * menu for the stored index.
 */
package app.ui2;

public class ClickCallback implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment parent;
    public final int index;

    public ClickCallback(CpNumericFragment parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        CpNumericFragment.showStampMenu(parent, index);
    }
}
