package app.ui2;

public class EnabledChoiceListener implements CvaDialogFragment.ClickListener {

    public final boolean enabled;
    public final CpNumericFragment fragment;

    @Override
    public void onClick2(CvaDialogFragment dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        // The final false is the only difference from EnabledDialogListener, which passes true.
        CpNumericFragment.saveStamp(this.fragment, this.enabled, false);
    }

    public EnabledChoiceListener(CpNumericFragment cpNumericFragment, boolean z) {
        this.enabled = z;
        this.fragment = cpNumericFragment;
    }
}
