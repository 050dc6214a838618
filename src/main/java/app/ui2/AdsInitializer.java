/*
 * Starts the Mobile Ads SDK and tells each caller whether the adapter named first in StringTableA
 * reports READY. The first call sets initializing, queues its callback in pending and starts the
 * SDK with this object as the completion listener. Calls made while that flag is set are only
 * queued. When initialized is true, a call reads the adapter status map itself and answers at
 * once. The completion callback runs its follow-up work on the main thread.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import unnamed.TaskRunnable;

public final class AdsInitializer implements OnInitializationCompleteListener {
    public boolean initializing;
    public boolean initialized;
    public ArrayList<SdkInitListener> pending;

    public AdsInitializer() {
        ArrayList<SdkInitListener> list = new ArrayList<>();
        this.pending = list;
        list.clear();
    }

    public final void initialize(final Context context, final SdkInitListener callback) {
        if (this.initializing) {
            this.pending.add(callback);
            return;
        }
        if (this.initialized) {
            boolean ready;
            Map<String, AdapterStatus> statuses = MobileAds.getInitializationStatus().getAdapterStatusMap();
            StringTableA stringTable = StringTableA.INSTANCE;
            String adapterName = StringTableA.adapterClassNames.get(0);
            // A null name is swapped for an empty key so the map lookup never gets null, and a
            // missing status counts as not ready.
            AdapterStatus status = statuses.get(adapterName == null ? "" : adapterName);
            if (status != null) {
                ready = status.getInitializationState() == AdapterStatus.State.READY;
            } else {
                ready = false;
            }
            callback.onInitialized(ready);
            return;
        }
        this.initializing = true;
        this.pending.add(callback);
        MobileAds.initialize(context, this);
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Runnable taskRunnable = new TaskRunnable(8, this);
        // If the SDK calls back on the main thread the work runs at once; otherwise it is posted
        // to the main looper, so it runs on the main thread either way.
        if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
            taskRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(1, taskRunnable));
        }
    }
}
