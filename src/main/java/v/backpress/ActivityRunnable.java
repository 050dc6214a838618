package v.backpress;

import androidx.activity.ComponentActivity;

/**
 * When run, this hands the back press to the activity (onBackPressed).
 */
public class ActivityRunnable implements Runnable {
    public final ComponentActivity activity;

    public ActivityRunnable(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override
    public void run() {
        this.activity.onBackPressed();
    }
}
