/*
 * Click listener that sends any click on its view to navigateUp on the settings fragment it holds.
 */
package app.ui2;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    public final SettingsFragment panel;

    public ClickDelegate(SettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        this.panel.navigateUp();
    }
}
