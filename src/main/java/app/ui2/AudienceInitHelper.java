/*
 * Starts Audience Network initialization and queues callers until the result arrives. If
 * initializing is already set, a new caller only joins pendingListeners. If the SDK already
 * reports itself initialized, the caller is answered at once with true. Otherwise the caller sets
 * initializing, queues its listener, and starts the SDK with ADMOB mediation and this object as
 * the init listener. onInitialized wraps the result in a SwitchRunnable that always runs on the
 * main thread.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import unnamed.SwitchRunnable;
import unnamed.TaskRunnable;

import java.util.ArrayList;

public final class AudienceInitHelper implements AudienceNetworkAds.InitListener {

    /**
     * Audience Network 초기화를 시작했는지 여부.
     */
    public boolean initializing;

    /**
     * Audience Network 가 초기화 된 후 호출하기 위해 대기중인 리스너.
     */
    public ArrayList<SdkInitListener> pendingListeners;

    public AudienceInitHelper() {
        pendingListeners = new ArrayList<>();
        pendingListeners.clear();
    }

    public final void initialize(Context context, String placementId, SdkInitListener callback) {
        ArrayList<String> placementIds = new ArrayList<>();
        placementIds.add(placementId);

        if (initializing) {
            pendingListeners.add(callback);
        } else if (AudienceNetworkAds.isInitialized(context)) {
            callback.onInitialized(true);
        } else {
            initializing = true;
            pendingListeners.add(callback);

            AudienceNetworkAds.InitSettingsBuilder settingsBuilder = AudienceNetworkAds.buildInitSettings(context);
            if (placementIds.size() > 0) settingsBuilder.withPlacementIds(placementIds);
            settingsBuilder.withMediationService("ADMOB").withInitListener(this).initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        SwitchRunnable task = new SwitchRunnable(5, this, result);
        // On the main looper the task runs inline. From any other thread it is posted to the main
        // thread, so queued listeners are only reached there.
        if (java.util.Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(1, task));
        }
    }
}
