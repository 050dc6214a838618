package app.ui2;

/** Yes to the reissue question: closes the coupon and starts a new one of the same kind. */
public class ConfirmYesListener implements CvaDialogFragment.ClickListener {

    public final boolean enabled;
    public final CpNumericFragment fragment;

    @Override
    public void onClick2(CvaDialogFragment dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        // Identical to ConfirmNoListener except that the last argument is true.
        CpNumericFragment.runCouponUpdate(this.fragment, this.enabled, true);
    }

    public ConfirmYesListener(CpNumericFragment cpNumericFragment, boolean z) {
        this.enabled = z;
        this.fragment = cpNumericFragment;
    }
}
