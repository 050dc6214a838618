package app.ui2;

import android.widget.TextView;

/**
 * The time field of the stamp input dialog that TimeTextUpdater writes the picked time into.
 */
public class TimeDisplayHolder {
    public final TextView target;

    public TimeDisplayHolder(TextView target) {
        this.target = target;
    }
}
