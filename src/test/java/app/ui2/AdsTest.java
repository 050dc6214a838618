/*
 * Robolectric tests of the app's ad flow, started through startApp from CouponScreenTestBase,
 * where AdInventory and MoPubInventory decide what each ad request returns. setUp clears every
 * static cache, flag and registry the ad classes keep, since these are JVM statics that would
 * otherwise carry over from one test to the next. Configuration goes in through remote(), which
 * writes "fbconfig_"-prefixed strings into the default SharedPreferences, and connectivity goes in
 * through a shadowed ConnectivityManager. The assertions read that static state, the activities
 * started and the dialogs shown, and several tests trace one rule through a few inputs.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.braleria.wcoupon.ActivityGetPremium;
import com.braleria.wcoupon.ActivityHelp;
import com.braleria.wcoupon.KeyStoreHarness;
import com.braleria.wcoupon.R;
import com.braleria.wcoupon.WCAD_Adapter_AdMob;
import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mopub.common.MoPubInventory;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Ads in the app, through ActivityWC and the ad stand-ins (no fill unless a test offers
 * an ad): the banner rotation, interstitials and their gates, the native ad before help, the
 * rewarded remove-ads trial, the promotion prompts; then the provider parser and the trial window.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends CouponScreenTestBase {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        KeyStoreHarness.install();
        AdInventory.clear();
        MoPubInventory.clear();
        // Both SDK slots and their initialized flags are reset, so no test sees another test's SDK
        // state.
        AdManager.primarySdk = null;
        AdManager.secondarySdk = null;
        AdManager.primarySdkInitialized = false;
        AdManager.secondarySdkInitialized = false;
        AdPrefsHelper.currentState = null;
        InterstitialManager.interstitialAds.clear();
        InterstitialManager.firstShown.clear();
        InterstitialManager.shownFlags.clear();
        InterstitialManager.loadTimes.clear();
        InterstitialManager.lastShownKeys.clear();
        InterstitialManager.adStates.clear();
        InterstitialManager.closeCallbacks.clear();
        RewardedAdCache.loaders.clear();
        RewardedAdCache.rewardedAds.clear();
        AdRegistry.adViews.clear();
        AdRegistry.adStates.clear();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Every test starts with one coupon named "Tea", the name the tests pass to startApp.
        addCoupon(1, "Tea", "Free tea", 5, "", 0, new double[] {1});
    }

    private void remote(String key, String value) {
        // commit() writes at once, so the value is in place before the next app call reads it.
        prefs.edit().putString("fbconfig_" + key, value).commit();
    }

    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline leaves the capabilities empty; online adds both INTERNET and VALIDATED, which
        // together mark a usable connection.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    // The unit ids decode to blank (zero key tables), so AdMob then MoPub count as failed
    // and the banner ends in the placeholder; offline it waits for a connection.
    @Test
    public void bannerFallsBackThroughItsProvidersToThePlaceholder() {
        network(false);
        remote("and_banner_line", "admob/admob:mopub");
        startApp("Tea");
        // Two seconds of looper time let the banner try each provider in turn.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        BannerAds banner = activity.getAdBanner();
        // The head "admob" and the tokens "admob:mopub" give the order admob, then mopub.
        assertEquals(Arrays.asList("admob", "mopub"), banner.getAdNetworks());
        assertNotNull(banner.getPlaceholderView());
        assertSame(activity.findViewById(R.id.ADLayout), banner.getPlaceholderView().getParent());
        assertNull(banner.admobView);
        assertNull(banner.mopubView);
        assertNotNull("offline: waits for a validated connection", banner.getNetworkCallback());
        // recordPause drops the connectivity callback and flags the banner for a reload.
        banner.recordPause(activity);
        assertNull(banner.getNetworkCallback());
        assertTrue(banner.shouldReload());
    }

    // An available interstitial loads through the gates and is shown once, then dismissed.
    @Test
    public void interstitialLoadsThroughItsGatesAndShowsOnce() {
        // Ratio 100 and both minute gates at 0 let the load through every gate.
        remote("and_inter_main_ratio", "100");
        remote("and_inter_main_gapmin", "0");
        remote("and_inter_main_noshowmin", "0");
        AdInventory.offer(AdInventory.Kind.INTERSTITIAL);
        startApp("Tea");
        assertTrue(InterstitialManager.INSTANCE.isAdAvailable(1));
        boolean[] closed = {false};
        // The close callback records whether the ad was shown.
        InterstitialManager.INSTANCE.setCloseCallback(1, (shown, wait) -> closed[0] = shown);
        assertTrue(InterstitialManager.INSTANCE.showAd(activity, false, 1));
        idle();
        assertTrue(closed[0]);
        // Showing stores a timestamp under "IGML_" plus the gap key; the loader gates read this
        // key.
        assertFalse(prefs.getString("IGML_and_inter_main_gapmin", "").isEmpty());
        // An interstitial is shown once; after that slot 1 is empty and a second showAd returns
        // false.
        assertFalse(InterstitialManager.INSTANCE.isAdAvailable(1));
        assertFalse(InterstitialManager.INSTANCE.showAd(activity, false, 1));
    }

    /**
     * Runs one load for slot 1 with the given gates and returns the counts [loaded, skipped];
     * lastShownAgo is how many ms ago the last show happened, or -1 for no recorded show.
     */
    private int[] loaderRun(String ratio, String gapmin, String noshowmin, long lastShownAgo) {
        remote("and_inter_main_ratio", ratio);
        remote("and_inter_main_gapmin", gapmin);
        remote("and_inter_main_noshowmin", noshowmin);
        // The first run is now, so any noshowmin above 0 has not yet passed.
        prefs.edit().putString("App_Execute_First", Long.toString(System.currentTimeMillis())).commit();
        if (lastShownAgo >= 0) {
            prefs.edit().putString("IGML_and_inter_main_gapmin",
                    Long.toString(System.currentTimeMillis() - lastShownAgo)).commit();
        } else {
            prefs.edit().remove("IGML_and_inter_main_gapmin").commit();
        }
        int[] seen = new int[2];
        // Replaces slot 1's listener, so each call starts counting from zero.
        InterstitialManager.adStates.put(1, new AdEventListener() {
            @Override public void onLoaded() { seen[0]++; }
            @Override public void onAdSkipped() { seen[1]++; }
            @Override public void onFailed() { }
            @Override public void onReady() { }
        });
        AdInventory.clear();
        AdInventory.offer(AdInventory.Kind.INTERSTITIAL);
        new InterstitialLoader(app, "and_inter_main_ratio", "and_inter_main_gapmin", "and_inter_main_noshowmin", 1, prefs)
                .onInitialized(true);
        idle();
        return seen;
    }

    // The interstitial gates: the show ratio, at least 3 (or gapmin) minutes since the last show,
    // and noshowmin minutes since the first run.
    @Test
    public void interstitialGates() {
        // Ratio 0 skips.
        assertEquals(1, loaderRun("0", "0", "0", -1)[1]);
        // A show 2 minutes ago falls inside the 3-minute floor, even with gapmin 0.
        assertEquals(1, loaderRun("100", "0", "0", 2 * 60000L)[1]);
        // A gapmin of 10 outranks the floor, so 5 minutes is too soon.
        assertEquals(1, loaderRun("100", "10", "0", 5 * 60000L)[1]);
        // A noshowmin of 5 against a first run just now skips.
        assertEquals(1, loaderRun("100", "0", "5", -1)[1]);
        // Four minutes after a show, with all settings at zero, passes the 3-minute floor: one
        // load, no skip, and the ad is stored for slot 1.
        int[] passed = loaderRun("100", "0", "0", 4 * 60000L);
        assertEquals(1, passed[0]);
        assertEquals(0, passed[1]);
        assertNotNull(InterstitialManager.interstitialAds.get(1));
    }

    // Help waits for the native ad (built into an ad view when one is available), then
    // opens the help screen: a toolbar, the help text and the ad, which goes when help is left.
    @Test
    public void helpShowsTheNativeAdThenTheHelpScreen() {
        // One native ad, whose headline contains "Coupon deals", is available for the first help
        // press.
        AdInventory.offer(AdInventory.Kind.NATIVE, "Coupon deals", "Save more", "Open");
        startApp("Tea");
        shadowOf(activity).clickMenuItem(R.id.menu_mainlist_help);
        idle();
        // Slot 1 holds the single ad view built for help.
        List<NativeAdView> views = AdRegistry.adViews.get(1);
        assertEquals(1, views.size());
        // Help is started only after the ad step, so the next started activity is ActivityHelp.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ActivityHelp> shown = Robolectric.buildActivity(ActivityHelp.class, next).setup();
        NativeAdView ad = (NativeAdView) ((android.view.ViewGroup) shown.get().findViewById(R.id.ADLayout_Help)).getChildAt(0);
        assertTrue(((TextView) ad.getHeadlineView()).getText().toString().contains("Coupon deals"));
        shown.get().finish();
        // Destroying help removes slot 1 from the registry.
        shown.pause().stop().destroy();
        assertNull(AdRegistry.adViews.get(1));

        // The offered native ad has been used, so this press gets no fill, and help still opens
        // with an empty ad layout.
        shadowOf(activity).clickMenuItem(R.id.menu_mainlist_help);
        idle();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("no fill still opens help", ActivityHelp.class.getName(), next.getComponent().getClassName());

        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, next).setup().get();
        assertEquals(0, ((android.view.ViewGroup) help.findViewById(R.id.ADLayout_Help)).getChildCount());
        assertEquals(app.getString(R.string.help_title), help.getSupportActionBar().getTitle().toString());
        // The scroll container is the second child of the toolbar's parent, and its first child
        // holds the help text.
        android.view.ViewGroup scroll = (android.view.ViewGroup) ((android.view.ViewGroup) help.findViewById(R.id.ToolbarLayout_Help).getParent()).getChildAt(1);
        assertEquals(app.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    // During the ad-free trial an available interstitial is not shown and Help opens
    // at once, without loading its native ad.
    @Test
    public void adFreeTrialShowsNoInterstitialAndOpensHelpAtOnce() {
        remote("and_inter_main_ratio", "100");
        remote("and_inter_main_gapmin", "0");
        remote("and_inter_main_noshowmin", "0");
        AdInventory.offer(AdInventory.Kind.INTERSTITIAL);
        AdInventory.offer(AdInventory.Kind.NATIVE, "Coupon deals", "Save more", "Open");
        startApp("Tea");
        assertTrue(InterstitialManager.INSTANCE.isAdAvailable(1));
        // A 90-minute trial is recorded and the cached state is set active directly, so the checks
        // below see the trial at once.
        AdPrefsHelper.Companion.recordTrial(activity, 90, false);
        AdPrefsHelper.Companion.getState(activity).trialActive = true;

        // During the trial showAd returns false, yet the ad is kept.
        assertFalse(InterstitialManager.INSTANCE.showAd(activity, false, 1));
        assertTrue("kept for after the trial", InterstitialManager.INSTANCE.isAdAvailable(1));
        shadowOf(activity).clickMenuItem(R.id.menu_mainlist_help);
        // Help is started at once, before any idling.
        assertEquals(ActivityHelp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idle();
        // No native ad view was built.
        assertNull(AdRegistry.adViews.get(1));
    }

    // ActivityWC's pause, resume and destroy reach the live adapters AdManager
    // keeps, and destroy empties its registry.
    @Test
    public void activityLifecycleReachesTheLiveAdapters() {
        startApp("Tea");
        // Emptying the registries first means only the two adapters below are tracked.
        AdManager.bannerAdapters.clear();
        AdManager.interstitialAdapters.clear();
        WCAD_Adapter_AdMob banner = new WCAD_Adapter_AdMob();
        WCAD_Adapter_AdMob interstitial = new WCAD_Adapter_AdMob();
        AdManager.INSTANCE.addBanner(banner);
        AdManager.interstitialAdapters.add(interstitial);
        // Pausing the activity pauses both adapters; resuming sets resumed and clears paused.
        controller.pause();
        assertTrue(banner.getPaused() && interstitial.getPaused());
        controller.resume();
        assertTrue(banner.getResumed() && interstitial.getResumed() && !banner.getPaused());
        // Full teardown destroys both adapters and leaves both registries empty.
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(banner.getDestroyed() && interstitial.getDestroyed());
        assertTrue(AdManager.bannerAdapters.isEmpty() && AdManager.interstitialAdapters.isEmpty());
    }

    // The trial offer loads a rewarded ad; the reward records the ad-free window (30 min).
    @Test
    public void rewardedAdStartsTheAdFreeTrial() {
        // The duration is given as "30 min", and the shown description must contain 30.
        remote("and_rewarded_durationmin", "30 min");
        network(true);
        ActivityGetPremium premium = Robolectric.buildActivity(ActivityGetPremium.class).setup().get();
        assertEquals(View.VISIBLE, premium.findViewById(R.id.activity_getpremium_trial_lay).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.activity_getpremium_purchase_lay).getVisibility());
        assertTrue(((TextView) premium.findViewById(R.id.activity_getpremium_trial_des)).getText().toString().contains("30"));

        // With nothing offered, the click gets no fill: no trial window and a dialog with the
        // ads_rmm text.
        premium.findViewById(R.id.activity_getpremium_trial_btn).performClick();
        idle();
        assertFalse("no fill: no trial", new TrialPrefsHelper().isWithinWeek(premium));
        boolean told = false;
        // Searches the shown fragments for a CvaDialogFragment whose message matches.
        for (androidx.fragment.app.Fragment f : premium.getSupportFragmentManager().getFragments()) {
            if (f instanceof CvaDialogFragment && ((CvaDialogFragment) f).messageText != null) {
                told |= app.getString(R.string.ads_rmm).contentEquals(((CvaDialogFragment) f).messageText.getText());
            }
        }
        assertTrue("the no-ad dialog", told);

        // With a rewarded ad offered, the second click starts the trial, uses up the cached ad for
        // slot 1 and stores a window.
        AdInventory.offer(AdInventory.Kind.REWARDED, "minutes", "1");
        premium.findViewById(R.id.activity_getpremium_trial_btn).performClick();
        idle();
        assertTrue(AdPrefsHelper.currentState.trialActive);
        assertFalse(RewardedAdCache.hasRewardedAd(1));
        assertTrue(new TrialPrefsHelper().isWithinWeek(premium));
    }

    // A new cross-promotion shows once per identifier; the update prompt follows its gap.
    @Test
    public void promotionAndUpdatePrompts() {
        // One promotion entry; its prompt must show the ADS_NWP_TIT title and a message containing
        // ADS_NWP_NMB.
        remote("and_promo_line", "p1/com.example.numbb/0");
        startApp("Tea");
        PromotionHelper.INSTANCE.showPromotion(activity, "MainFragment");
        CvaDialogFragment d = topDialog();
        assertEquals(app.getString(R.string.ADS_NWP_TIT), d.titleText.getText().toString());
        assertTrue(d.messageText.getText().toString().contains(app.getString(R.string.ADS_NWP_NMB)));
        closeDialogs();
        // The same identifier is not shown a second time.
        assertFalse(PromotionHelper.INSTANCE.showPromotionDialog(activity, false, true, true, true, false, () -> { }));

        // A latest version of 999999 makes the update prompt apply, and a gap of 0 lets it show at
        // once.
        remote("and_version_latest", "999999");
        remote("and_promo_update_gapmin", "0");
        assertTrue(PromotionHelper.INSTANCE.showPromotionDialog(activity, true, true, true, true, false, () -> { }));
        assertEquals("A new version is available", topDialog().titleText.getText().toString());
        closeDialogs();
        // With a 60-minute gap and a prompt just shown, the next one is refused.
        remote("and_promo_update_gapmin", "60");
        assertFalse("gap not passed", PromotionHelper.INSTANCE.showPromotionDialog(activity, true, false, false, true, false, () -> { }));
    }

    private static List<String> parse(String line) {
        // Parses against the list of networks that BannerAds supports.
        return AdNetworkParser.Companion.parseProviderList(BannerAds.Companion.getSupportedNetworks(), line);
    }

    // The provider line: "head/spec", ':' tokens, unknown names take the head, "rand" draws by weight.
    @Test
    public void providerLineParsing() {
        // A head with no spec gives just the head.
        assertEquals(Arrays.asList("mopub"), parse("mopub/"));
        assertEquals(Arrays.asList("admob", "mopub"), parse("admob/admob:mopub"));
        // The unknown name foo is replaced by the head, mopub.
        assertEquals(Arrays.asList("mopub", "admob"), parse("mopub/foo:admob"));
        // An empty line falls back to admob.
        assertEquals(Arrays.asList("admob"), parse(""));
        // Weights 100 and 0 always draw mopub; with 50 and 50 the order is random, so only the
        // size and membership are checked.
        assertEquals(Arrays.asList("mopub"), parse("admob/rand mopub(100) admob(0)"));
        List<String> both = parse("admob/rand mopub(50) admob(50)");
        assertEquals(2, both.size());
        assertTrue(both.contains("admob") && both.contains("mopub"));
    }

    /**
     * Writes a Base64 record into TrialPrefsHelper's secure prefs, under the key it builds, which
     * is where isWithinWeek reads the window.
     */
    private void storeWindow(TrialPrefsHelper h, Context ctx, String record) {
        h.getSecurePrefs(ctx).edit().putString(h.buildKey(null, "hHgk0nXHvvYbdUBDsJKP9g", true, true),
                h.encodeBase64(record)).commit();
    }

    // The trial window: the flags are re-read at most once a second; an open window hides the
    // banner; a record for another device product or more than 7 days ahead counts as closed;
    // a shorter reward never shortens the window, and 0 minutes ends it.
    @Test
    public void trialWindowRules() {
        startApp("Tea");
        TrialPrefsHelper h = new TrialPrefsHelper();
        TrialState state = AdPrefsHelper.Companion.getState(activity);
        boolean[] answered = {false};
        state.trialActive = true;
        // Loaded just now, so within the second the cached true is kept and the listener hears
        // true.
        state.loadedAt = System.currentTimeMillis();
        activity.getAdManager().updateAdVisibility(activity, new AdMuteListener() {
            @Override public void onMuteChanged(boolean ok) { answered[0] = ok; }
        });
        assertTrue(answered[0]);
        assertTrue("within a second: kept", state.trialActive);
        // A state two seconds old forces a re-read, and with nothing stored the window is closed.
        state.loadedAt = System.currentTimeMillis() - 2000L;
        activity.getAdManager().updateAdVisibility(activity, new AdMuteListener() { });
        assertFalse("nothing stored: closed", state.trialActive);

        AdPrefsHelper.Companion.recordTrial(activity, 90, false);
        assertTrue(h.isWithinWeek(activity));
        // loadedAt 0 forces a re-read of the 90-minute window just recorded, after which the
        // banner layout is hidden.
        state.loadedAt = 0L;
        activity.getAdManager().updateAdVisibility(activity, new AdMuteListener() { });
        assertTrue(state.trialActive);
        assertEquals(View.GONE, activity.findViewById(R.id.ADLayout).getVisibility());
        assertTrue(activity.getAdBanner().isAdFree(activity));

        // The stored record is compared before and after a 60-minute reward.
        String before = h.getSecurePrefs(activity).getString(h.buildKey(null, "hHgk0nXHvvYbdUBDsJKP9g", true, true), "");
        AdPrefsHelper.Companion.recordTrial(activity, 60, false);
        assertEquals("a shorter reward keeps the window", before,
                h.getSecurePrefs(activity).getString(h.buildKey(null, "hHgk0nXHvvYbdUBDsJKP9g", true, true), ""));
        AdPrefsHelper.Companion.recordTrial(activity, 0, false);
        // Idles 5 s after the 0-minute reward before checking.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse("0 minutes ends it", h.isWithinWeek(activity));

        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.HOUR_OF_DAY, 1);
        // Record fields are year, month, day, product, hour and minute, set one hour ahead.
        // Calendar months count from 0, so March (2) is written "03". The literal "%s" leaves a
        // slot for the product, which the second format call fills.
        String time = String.format(java.util.Locale.US, "%d,%02d,%02d,%s,%02d,%02d", c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH), "%s",
                c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE));
        storeWindow(h, activity, String.format(time, android.os.Build.PRODUCT));
        assertTrue(h.isWithinWeek(activity));
        storeWindow(h, activity, String.format(time, "other_device"));
        assertFalse("another device's record", h.isWithinWeek(activity));
        // Adding 8 days puts the record more than 7 days ahead.
        c.add(java.util.Calendar.DAY_OF_MONTH, 8);
        storeWindow(h, activity, String.format(java.util.Locale.US, "%d,%02d,%02d,%s,%02d,%02d", c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH), android.os.Build.PRODUCT,
                c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE)));
        assertFalse("more than a week ahead", h.isWithinWeek(activity));
        // readEnabledFlag also returns false with this record stored.
        assertFalse(AdPrefsHelper.Companion.readEnabledFlag(activity));
    }
}
