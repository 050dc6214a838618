/*
 * Drives the AdMob, MoPub and FAN custom-event adapters through requestBannerAd,
 * requestInterstitialAd and showInterstitial, with a Recorder standing in for AdMob's listener,
 * and checks the callbacks each adapter reports in order. Ads come from AdInventory and
 * MoPubInventory: a test offers an ad before it requests one. These offers are static and are
 * cleared after each test, so an empty inventory gives a no-fill. Results arrive through the main
 * looper, so each request is followed by idle(), or by waitFor() where SDK work runs on real
 * threads. The FAN test resets the SDK's fallback mode and AdManager.loader first, because both
 * are static and outlive earlier tests.
 */
package com.braleria.wcoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mopub.common.MoPubInventory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The custom-event adapters as AdMob mediation calls them, with the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {
    /** Records what an adapter reports to AdMob. */
    static final class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Callback names in arrival order. A failure is stored as "failed " plus the AdError code,
         * so "failed 3" is AdMob's no-fill code and "failed 0" is its internal-error code.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the view from the latest onAdLoaded(View). Interstitial loads leave it untouched,
         * so only banner tests search it.
         */
        View view;
        @Override public void onAdLoaded(View view) { this.view = view; events.add("loaded"); }
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailedToLoad(AdError adError) { events.add("failed " + adError.getCode()); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdLeftApplication() { events.add("left"); }
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly set-up host
     * activity. Adapters use it as their context, and it records any activities they start.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Without this, a leftover offer would turn a later test's expected no-fill into a load.
     */
    @After
    public void clearOffers() {
        AdInventory.clear();
        MoPubInventory.clear();
    }

    /**
     * Five passes also run work that a posted runnable posts in turn. Each pass runs only what is
     * due at the current looper time.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper (and its clock) until the condition holds: SDK work runs on real threads. */
    private static void waitFor(BooleanSupplier done) {
        // Polls at most 300 times, each with 50 ms of real sleep and 100 ms of looper time, about
        // 15 s in all. It returns without failing when time runs out, so the caller's next
        // assertion reports the timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            // Advancing the looper clock makes delayed posts due; plain idling would leave them
            // waiting.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** A small PNG file the MoPub image download can read as a URL. */
    private static String pngUrl() throws Exception {
        // A real file is needed because the adapter fetches the image by URL.
        File f = File.createTempFile("adimage", ".png");
        f.deleteOnExit();
        // Only the fact that this is a decodable PNG matters here.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f.toURI().toURL().toString();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the string.
     * contentEquals compares against any CharSequence, so styled text matches too.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (showsText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void adMobNativeBannerFailsWithoutAnAdThenShowsOneAndFlipsAtMostSixTimes() {
        Recorder none = new Recorder();
        // The unit string holds the ad unit and, after '&', the ad kind to request. With no native
        // offer in stock, the request ends in a no-fill.
        new WCAD_Adapter_AdMob().requestBannerAd(activity, none, "unit&Native", AdSize.BANNER, null, null);
        idle();
        assertEquals(List.of("failed 3"), none.events);

        AdInventory.offer(AdInventory.Kind.NATIVE, "Headline", "Body text", "Install");
        Recorder got = new Recorder();
        WCAD_Adapter_AdMob adapter = new WCAD_Adapter_AdMob();
        adapter.requestBannerAd(activity, got, "unit&Native", AdSize.BANNER, null, null);
        idle();
        assertEquals(List.of("loaded"), got.events);
        assertTrue(showsText(got.view, "Headline"));
        // Ten passes, each advancing looper time by 4 s, leave the flip timer room for more than
        // six flips. The adapter must stop at six and clear flipEnabled.
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(6, adapter.flipCount);
        assertFalse(adapter.flipEnabled);

        Recorder other = new Recorder();
        // The Banner kind through the AdMob adapter fails with code 0 rather than the no-fill code
        // 3.
        new WCAD_Adapter_AdMob().requestBannerAd(activity, other, "unit&Banner", AdSize.BANNER, null, null);
        idle();
        assertEquals(List.of("failed 0"), other.events);
    }

    @Test
    public void moPubBannerAndInterstitialReportNoFillThenLoaded() {
        Recorder banner = new Recorder();
        new WCAD_Adapter_MoPub().requestBannerAd(activity, banner, "unit&Banner", AdSize.BANNER, null, null);
        idle();
        // Only the first event is pinned; later callbacks are not asserted.
        assertEquals("failed 3", banner.events.get(0));

        // Each offer names one kind, so the banner, interstitial and native cases each stock their
        // own.
        MoPubInventory.offer(MoPubInventory.Kind.BANNER, "banner");
        Recorder loaded = new Recorder();
        new WCAD_Adapter_MoPub().requestBannerAd(activity, loaded, "unit&Banner", AdSize.BANNER, null, null);
        idle();
        assertEquals("loaded", loaded.events.get(0));
        assertNotNull(loaded.view);

        MoPubInventory.offer(MoPubInventory.Kind.INTERSTITIAL, "interstitial");
        Recorder interstitial = new Recorder();
        WCAD_Adapter_MoPub adapter = new WCAD_Adapter_MoPub();
        // The adapter is kept in a variable because showInterstitial is called on the same
        // instance that loaded the ad.
        adapter.requestInterstitialAd(activity, interstitial, "unit&Interstitial", null, null);
        idle();
        assertEquals("loaded", interstitial.events.get(0));
        adapter.showInterstitial();
        idle();
        // The event list serves as the failure message, so a run without "opened" shows what did
        // arrive.
        assertTrue(interstitial.events.toString(), interstitial.events.contains("opened"));
    }

    @Test
    public void moPubNativeBannerReportsNoFillThenShowsTheBannerItBuildsWhichFlipsAtMostSixTimes() throws Exception {
        Recorder none = new Recorder();
        new WCAD_Adapter_MoPub().requestBannerAd(activity, none, "unit&Native", AdSize.BANNER, null, null);
        idle();
        assertEquals(List.of("failed 3"), none.events);

        // A native offer with title, text, call to action and one image URL; the second image slot
        // stays null, while the interstitial test fills both.
        MoPubInventory.offer(MoPubInventory.Kind.NATIVE, "Title", "Text", "Open", pngUrl(), null);
        Recorder got = new Recorder();
        WCAD_Adapter_MoPub adapter = new WCAD_Adapter_MoPub();
        adapter.requestBannerAd(activity, got, "unit&Native", AdSize.BANNER, null, null);
        // The image download runs on real threads, so a fixed number of idles is not enough.
        waitFor(() -> !got.events.isEmpty());
        assertEquals(List.of("loaded"), got.events);
        assertTrue(showsText(got.view, "Title") && showsText(got.view, "Text"));
        // Each flip is one FlipAdTask run (a Timer posts it every 4 s).
        for (int i = 0; i < 7; i++) new app.ui2.FlipAdTask(adapter).run();
        // Seven runs are made, but the counter stops at six and the timer is dropped once flipping
        // ends.
        assertEquals(6, adapter.flipCounter);
        assertNull(adapter.flipTimer);
        adapter.onDestroy();
    }

    @Test
    public void moPubNativeInterstitialOpensItsScreenWhichLetsBackCloseOnlyAfter700ms() throws Exception {
        MoPubInventory.offer(MoPubInventory.Kind.NATIVE, "Title", "Text", "Open", pngUrl(), pngUrl());
        Recorder got = new Recorder();
        WCAD_Adapter_MoPub adapter = new WCAD_Adapter_MoPub();
        adapter.requestInterstitialAd(activity, got, "unit&Native", null, null);
        waitFor(() -> !got.events.isEmpty());
        assertEquals("loaded", got.events.get(0));
        adapter.showInterstitial();
        // Robolectric records started activities instead of running them, so the test takes the
        // intent and builds the screen from it.
        Intent shown = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WCAD_Adapter_MoPub_Activity.class.getName(), shown.getComponent().getClassName());

        ActivityController<WCAD_Adapter_MoPub_Activity> screen =
                Robolectric.buildActivity(WCAD_Adapter_MoPub_Activity.class, shown).setup();
        // After setup the screen is running, and "opened" has followed the "loaded" from the
        // request.
        assertFalse(screen.get().isFinishing());
        assertEquals(List.of("loaded", "opened"), got.events);
        // The rule reads System.currentTimeMillis() (real time here) against the start time
        // onCreate took; a first start under Robolectric can itself last longer than 700 ms.
        screen.get().setStartTime(System.currentTimeMillis());
        // This press falls inside 700 ms of the reset start time, so the screen stays.
        screen.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.get().isFinishing());
        // A real sleep is needed because the rule reads the wall clock, not the looper clock; 800
        // ms clears the 700 ms window.
        Thread.sleep(800);
        screen.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.get().isFinishing());
        // Tearing the screen down is what produces "closed".
        screen.pause().stop().destroy();
        assertEquals(List.of("loaded", "opened", "closed"), got.events);
    }

    @Test
    public void fanAdapterKindsReportTheFailedSdkStartThenEachLoadErrorAsNoFill() {
        // Audience Network 5.8.0 runs its code from assets/audience_network.dex, which Robolectric
        // cannot load: initialization reports failure (no ad request is made, so no no-fill comes
        // through requestBannerAd / requestInterstitialAd), and every adapter kind reports the
        // internal error its init callbacks send. Once the SDK has fallen back (any Audience
        // Network object made earlier in this JVM), initialize never answers, so the SDK and the
        // adapters' shared starter begin fresh here.
        com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory.setFallbackMode(false);
        // Nulled so the first request below builds a new starter instead of reusing one that never
        // answers.
        app.ui2.AdManager.loader = null;
        List<Recorder> all = new ArrayList<>();
        for (String type : new String[]{"Banner", "Native"}) {
            Recorder r = new Recorder();
            all.add(r);
            new WCAD_Adapter_FAN().requestBannerAd(activity, r, "placement&" + type, AdSize.BANNER, null, null);
        }
        for (String type : new String[]{"Interstitial", "Native"}) {
            Recorder r = new Recorder();
            all.add(r);
            new WCAD_Adapter_FAN().requestInterstitialAd(activity, r, "placement&" + type, null, null);
        }
        // Waits until all four recorders hold an event, since initialization answers on another
        // thread.
        waitFor(() -> all.stream().allMatch(r -> !r.events.isEmpty()));
        for (Recorder r : all) assertEquals(r.events.toString(), List.of("failed 0"), r.events);

        // Past a successful start (the init callbacks' true branch) every load goes to the SDK, whose
        // fallback (now in force) answers each with an error: each kind reports it as no fill.
        all.clear();
        for (String type : new String[]{"Banner", "Native"}) {
            Recorder r = new Recorder();
            all.add(r);
            WCAD_Adapter_FAN adapter = new WCAD_Adapter_FAN();
            adapter.context = activity;
            // Calling onInitialized(true) directly skips the SDK start and goes straight to
            // loading. The context is set by hand because no request call runs here.
            new app.ui2.BannerRequestCallback(adapter, type, r, "placement", AdSize.BANNER, null).onInitialized(true);
        }
        for (String type : new String[]{"Interstitial", "Native"}) {
            Recorder r = new Recorder();
            all.add(r);
            WCAD_Adapter_FAN adapter = new WCAD_Adapter_FAN();
            adapter.context = activity;
            new app.ui2.FanInterstitialCallback(adapter, type, r, "placement", null).onInitialized(true);
        }
        waitFor(() -> all.stream().allMatch(r -> !r.events.isEmpty()));
        // Past the start, all four kinds now report code 3, the no-fill code, instead of 0.
        for (Recorder r : all) assertEquals(r.events.toString(), List.of("failed 3"), r.events);
    }

    @Test
    public void fanNativeInterstitialOpensItsScreenWhichItsCloseButtonCloses() {
        // What FanInterstitialListener.onAdLoaded leaves behind (the SDK cannot load an ad here).
        Recorder got = new Recorder();
        WCAD_Adapter_FAN adapter = new WCAD_Adapter_FAN();
        adapter.context = activity;
        // With isInterstitialNative and interstitialReady both true, showInterstitial takes the
        // native branch and starts WCAD_Adapter_FAN_Activity.
        adapter.isInterstitialNative = true;
        adapter.interstitialListener = got;
        adapter.nativeInterstitialAd = new com.facebook.ads.NativeAd(activity, "placement");
        adapter.interstitialReady = true;
        adapter.showInterstitial();
        Intent shown = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WCAD_Adapter_FAN_Activity.class.getName(), shown.getComponent().getClassName());

        ActivityController<WCAD_Adapter_FAN_Activity> screen =
                Robolectric.buildActivity(WCAD_Adapter_FAN_Activity.class, shown).setup();
        // There is no "loaded" here because no request ran.
        assertEquals(List.of("opened"), got.events);
        // The close button both finishes the screen and reports "closed".
        screen.get().closeButton.performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(List.of("opened", "closed"), got.events);
    }
}
