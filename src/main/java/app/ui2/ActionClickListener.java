/*
 * Click handler that pops the back stack of its OpenSourceFragment, whichever view was clicked.
 */
package app.ui2;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final OpenSourceFragment owner;

    public ActionClickListener(OpenSourceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.popBackStack();
    }
}
