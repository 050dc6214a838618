package app.ui2;

public class YesClickListener implements CvaDialogFragment.ClickListener {
    public final CouponStampFragment fragment;
    public final boolean autoClc;

    public YesClickListener(CouponStampFragment fragment, boolean autoClc) {
        this.fragment = fragment;
        this.autoClc = autoClc;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // The dialog is dismissed first, then the save thread starts with its last argument set to
        // true.
        dialog.dismissDialog();

        CouponStampFragment.startSaveThread(fragment, autoClc, true);
    }
}
