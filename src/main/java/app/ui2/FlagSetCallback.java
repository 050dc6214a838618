package app.ui2;

import y.q.c.n;

/**
 * Sets state.d and closes the dialog, whatever index was clicked.
 */
public final class FlagSetCallback implements CvaDialogFragment.ClickListener {
    public final n state;

    public FlagSetCallback(n state) {
        this.state = state;
    }

    @Override
    public void onClick2(CvaDialogFragment host, int index) {
        this.state.d = true;
        host.dismissDialog();
    }
}
