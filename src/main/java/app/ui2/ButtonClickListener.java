/*
 * Click handler that pops the back stack of its AppInfoFragment, whichever view was clicked.
 */
package app.ui2;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final AppInfoFragment owner;

    public ButtonClickListener(AppInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.popBackStack();
    }
}
