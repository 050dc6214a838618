package app.ui2;

public class EnabledDialogListener implements CvaDialogFragment.ClickListener {

    public final boolean enabled;
    public final CpNumericFragment fragment;

    @Override
    public void onClick2(CvaDialogFragment dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        // Identical to EnabledChoiceListener except that the last argument is true.
        CpNumericFragment.saveStamp(this.fragment, this.enabled, true);
    }

    public EnabledDialogListener(CpNumericFragment cpNumericFragment, boolean z) {
        this.enabled = z;
        this.fragment = cpNumericFragment;
    }
}
