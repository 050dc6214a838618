package app.ui2;

import android.view.View;

/** The drawer toolbar's back arrow on the numeric screen: leaves the screen. */
public class DrawerClickListener implements View.OnClickListener {
    public final CpNumericFragment owner;

    public DrawerClickListener(CpNumericFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Every click leaves the screen; the clicked view is not read.
        owner.leaveScreen();
    }
}
