package v.backpress;

import androidx.activity.ComponentActivity;

/**
 * When run, this passes its activity to ComponentActivity.c.
 */
public class ActivityRunnable implements Runnable {
    public final ComponentActivity activity;

    public ActivityRunnable(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override
    public void run() {
        ComponentActivity.c(this.activity);
    }
}
