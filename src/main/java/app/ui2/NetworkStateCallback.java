/*
 * Mirrors connectivity into bannerAds.networkAvailable, a Boolean that may be null, and refreshes
 * the ads when the network comes back.
 */
package app.ui2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final BannerAds bannerAds;

    public final Context context;

    public NetworkStateCallback(BannerAds bannerAds, Context context) {
        super();
        this.bannerAds = bannerAds;
        this.context = context;
    }

    @Override
    public void onLost(Network network) {
        // Objects.equals tolerates null, so a null flag and a true flag both become false.
        if (!Objects.equals(this.bannerAds.networkAvailable, Boolean.valueOf(false))) {
            this.bannerAds.networkAvailable = Boolean.valueOf(false);
        }
    }

    // On reconnect, refreshes the ads on the main thread.
    @Override
    public void onAvailable(Network network) {
        // Only a change to true triggers the refresh; a repeated onAvailable with the flag already
        // true does nothing, while null counts as a change.
        if (!Objects.equals(this.bannerAds.networkAvailable, Boolean.valueOf(true))) {
            this.bannerAds.networkAvailable = Boolean.valueOf(true);
            NetworkRefreshRunnable networkRefreshRunnable = new NetworkRefreshRunnable(this);
            // Runs the refresh at once when already on the main looper, and otherwise posts it
            // there wrapped in a TaskRunnable with code 1.
            if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
                networkRefreshRunnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(new unnamed.TaskRunnable(1, networkRefreshRunnable));
            }
        }
    }
}
