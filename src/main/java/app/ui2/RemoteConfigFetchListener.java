/*
 * Completion listener for a remote config fetch. On success it copies ten fixed keys into default
 * shared preferences through RemoteConfigHelper.saveRemoteValue. It then commits and hands the
 * commit result to the ConfigCallback. The activity is used only for its application context.
 */
package app.ui2;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Saves the fetched remote config values
 */
public final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    public final Activity activity;
    public final FirebaseRemoteConfig config;
    public final ConfigCallback callback;

    public RemoteConfigFetchListener(Activity activity, FirebaseRemoteConfig config, ConfigCallback callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        // The editor is opened before the success check, so the commit below runs on every
        // completion; after a failed fetch it commits an empty edit.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();

        // The ten values are copied only when the task succeeded. Otherwise nothing is written, but
        // the callback still runs. A new remote key needs its own line here.
        if (task.isSuccessful()) {
            RemoteConfigHelper manager = RemoteConfigHelper.INSTANCE;
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_version_latest");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_banner_line");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_promo_line");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_promo_update_gapmin");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_promo_review_gapday");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_inter_main_ratio");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_inter_main_gapmin");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_inter_main_noshowmin");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_inter_main_fire");
            RemoteConfigHelper.saveRemoteValue(manager, config, editor, "and_rewarded_durationmin");
        }

        // commit writes synchronously and returns whether the write succeeded; a null callback
        // still gets the commit.
        if (callback != null) callback.onFetchComplete(editor.commit());
    }
}
