/*
 * Starts the MoPub SDK once and collects the callers that ask while the start is still running.
 * initialize either answers at once, queues the listener, or begins the start with this object as
 * the SDK's listener. onInitializationFinished then runs a TaskRunnable for this object on the
 * main thread.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import unnamed.TaskRunnable;

import java.util.ArrayList;

public final class MoPubInitializer implements SdkInitializationListener {
    /**
     * Listeners waiting for the SDK start; they are queued only while initializing is true.
     */
    public ArrayList<SdkInitListener> pendingListeners = new ArrayList<>();
    public boolean initializing;

    public final void initialize(Context context, String adUnitId, SdkInitListener listener) {
        // While this object's start is under way, later listeners are only queued; TaskRunnable 9
        // tells them and clears the flag when it finishes.
        if (this.initializing) {
            if (listener != null) {
                this.pendingListeners.add(listener);
            }
            return;
        }

        // If the SDK was already started elsewhere, the listener gets true at once, without being
        // queued and without the flag being set.
        if (MoPub.isSdkInitialized()) {
            if (listener != null) {
                listener.onInitialized(true);
            }
            return;
        }

        // The flag is set before initializeSdk, so a call that arrives during the start is queued
        // rather than starting again.
        this.initializing = true;

        if (listener != null) {
            this.pendingListeners.add(listener);
        }

        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adUnitId);
        SdkConfiguration config = configBuilder.build();
        MoPub.initializeSdk(context, config, this);
    }

    @Override
    public void onInitializationFinished() {
        Runnable dispatchListeners = new TaskRunnable(9, this);
        // Run directly on the main thread, otherwise post to it
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchListeners.run();
        } else {
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(1, dispatchListeners));
        }
    }

    {
        pendingListeners.clear();
    }
}
