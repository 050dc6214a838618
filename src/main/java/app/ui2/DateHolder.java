package app.ui2;

import android.widget.TextView;

/**
 * The date field of the stamp input dialog that DateTextListener writes the picked date into.
 */
public class DateHolder {
    public final TextView dateView;

    public DateHolder(TextView dateView) {
        this.dateView = dateView;
    }
}
