package app.ui2;

import android.view.View;

public class ClickToRefreshListener implements View.OnClickListener {
    public final CpNumericFragment owner;

    public ClickToRefreshListener(CpNumericFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Every click leaves the screen; the clicked view is not read.
        owner.leaveScreen();
    }
}
