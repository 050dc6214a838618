package app.ui2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * The fragment's context must be a FragmentActivity, or the cast throws.
 */
public class NavigateClickListener implements View.OnClickListener {
    public final DoneStatusFragment fragment;

    @Override
    public void onClick(View v) {
        FragmentActivity host = (FragmentActivity) fragment.context;
        host.getSupportFragmentManager().popBackStack();
    }
    public NavigateClickListener(DoneStatusFragment fragment) {
        this.fragment = fragment;
    }
}
