package app.ui2;

import android.view.View;

/**
 * The fragment's context must be a v.o.b.l, or the cast throws.
 */
public class NavigateClickListener implements View.OnClickListener {
    public final DoneStatusFragment fragment;

    @Override
    public void onClick(View v) {
        v.o.b.l host = (v.o.b.l) fragment.context;
        host.f().X();
    }
    public NavigateClickListener(DoneStatusFragment df) {
        fragment = df;
    }
}
