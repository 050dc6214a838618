package app.ui2;

import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Sets state.element and closes the dialog, whatever index was clicked.
 */
public final class FlagSetCallback implements CvaDialogFragment.ClickListener {
    public final BooleanRef state;

    public FlagSetCallback(BooleanRef state) {
        this.state = state;
    }

    @Override
    public void onClick2(CvaDialogFragment host, int index) {
        this.state.element = true;
        host.dismissDialog();
    }
}
