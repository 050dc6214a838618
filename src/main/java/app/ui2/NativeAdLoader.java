/*
 * Runs once the ad SDK reports initialization and starts a native ad request for one slot. It
 * first registers the listener in AdRegistry under that slot, then builds an AdLoader for the
 * slot's unit id. A native-ad listener and an ad listener share a load counter and a done flag.
 * The request carries consent extras for AdMob and native-banner extras for the Facebook adapter.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.braleria.wcoupon.ActivityConsent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Ref;

public final class NativeAdLoader implements SdkInitListener {

    public final Context context;
    public final LaunchInfo listener;
    /**
     * Key into AdRegistry for both the ad unit id and the stored listener.
     */
    public final int slot;
    public final int mode;
    /**
     * Passed to loadAds as its second argument, the number of ads to load.
     */
    public final int requestId;

    public NativeAdLoader(Context context, LaunchInfo listener, int slot, int mode, int requestId) {
        this.context = context;
        this.listener = listener;
        this.slot = slot;
        this.mode = mode;
        this.requestId = requestId;
    }

    @Override
    public void onInitialized(boolean ready) {
        // Access theme
        int type;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        try {
            String tp = String.valueOf(0);
            // The theme preference is stored as a string. A missing value defaults to "0", and
            // unparsable text such as "dark" also yields 0.
            type = Integer.parseInt((prefs == null) ? tp : prefs.getString("wc_theme", tp));
        } catch (Exception e) {
            type = 0;
        }
        final int theme = type;
        AdLoader.Builder builder;

        // Access loading
        final Ref.IntRef loadCnt = new Ref.IntRef();
        // Mutable holders handed to the listeners, so they can update one shared count and one
        // finished flag.
        loadCnt.element = 0;

        // Access loaded all
        final Ref.BooleanRef loadDone = new Ref.BooleanRef();
        loadDone.element = false;

        // Update state
        AdRegistry.adStates.put(slot, listener);

        // Initialize
        builder = new AdLoader.Builder(context, AdRegistry.adUnitIds.get(slot));
        builder.forNativeAd(new NativeAdLoadListener(this, loadDone, theme, loadCnt))
                .withAdListener(new AdLoadListener(this, loadDone));
        // AdChoices goes top-left only for a right-to-left layout
        boolean rtl = false;
        // A null context, missing resources or configuration, or any exception all leave rtl
        // false, which places AdChoices top-right.
        if (context != null) {
            try {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration configuration = resources.getConfiguration();
                    rtl = configuration != null
                            && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                }
            } catch (Exception e) {
                rtl = false;
            }
        }
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setAdChoicesPlacement(rtl ?
                        NativeAdOptions.ADCHOICES_TOP_LEFT
                        :
                        NativeAdOptions.ADCHOICES_TOP_RIGHT
                )
                .build()
        );
        // Consent extras are built from the same context, so the AdMob request reflects the stored
        // consent state.
        builder.build().loadAds (new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,
                                ActivityConsent.ConsentHelper.createAdExtras(context))
                        .addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras()
                                .setNativeBanner(true)
                                .build())
                        .build(),
                requestId);
    }
}
