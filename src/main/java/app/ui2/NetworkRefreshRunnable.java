/*
 * Shows the banner placeholder, schedules a TaskRunnable with code 10 for 100 ms later on the main
 * thread, then unregisters the network callback with the stored context.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

public final class NetworkRefreshRunnable implements Runnable {

    public final NetworkStateCallback callback;

    public NetworkRefreshRunnable(NetworkStateCallback networkStateCallback) {
        this.callback = networkStateCallback;
    }

    @Override
    public final void run() {
        this.callback.bannerAds.showPlaceholder();
        new Handler(Looper.getMainLooper()).postDelayed(new unnamed.TaskRunnable(10, this), 100L);
        this.callback.bannerAds.unregisterNetworkCallback(this.callback.context);
    }
}
