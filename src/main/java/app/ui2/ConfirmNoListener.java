package app.ui2;

/** No to the reissue question: closes the coupon without a new one. */
public class ConfirmNoListener implements CvaDialogFragment.ClickListener {

    public final boolean enabled;
    public final CpNumericFragment fragment;

    @Override
    public void onClick2(CvaDialogFragment dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        // The final false is the only difference from ConfirmYesListener, which passes true.
        CpNumericFragment.runCouponUpdate(this.fragment, this.enabled, false);
    }

    public ConfirmNoListener(CpNumericFragment cpNumericFragment, boolean z) {
        this.enabled = z;
        this.fragment = cpNumericFragment;
    }
}
