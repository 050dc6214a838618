package app.ui2;

import y.q.c.n;

/**
 * Sets state.d and closes the dialog, whatever index was clicked.
 */
public final class FlagSetCallback implements DialogBuilder.ClickListener {
    public final n state;

    public FlagSetCallback(n state) {
        this.state = state;
    }

    @Override
    public void onClick2(DialogBuilder host, int index) {
        this.state.d = true;
        host.dismissDialog();
    }
}
