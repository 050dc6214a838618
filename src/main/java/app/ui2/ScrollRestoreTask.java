/*
 * Scrolls the owner's list to the statically saved first-visible row and top offset, then zeroes
 * both, so the saved position is applied once.
 */
package app.ui2;

import android.widget.ListView;

public final class ScrollRestoreTask implements Runnable {
    public final MainListFragment owner;

    public ScrollRestoreTask(MainListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.listView != null)
            owner.listView.setSelectionFromTop(MainListFragment.savedFirstVisible,
                    MainListFragment.savedTopOffset);
        MainListFragment.savedFirstVisible = 0;
        MainListFragment.savedTopOffset = 0;
    }
}
