package app.ui2;

/**
 * The cached ad state (AdPrefsHelper.currentState; AdState is this class): the ad-free trial
 * window, the trial flag, the stored enabled flag and the flags its readers check. The fields are
 * the union of the names the code reads. Where TrialPrefsHelper.getState and
 * AdPrefsHelper.updateAdVisibility fill one value from the same source under two names, the second
 * name reads and writes the first field: withinWeek = trialActive (isWithinWeek), trialFlag =
 * trialAllowed (readTrialFlag), timestamp = loadedAt, enabledFlag = savedEnabled
 * (readEnabledFlag); adFree (BannerAds: no banner, no placeholder), isInterstitialDisabled
 * (InterstitialManager.showAd) and skipAds (the Help menu's native ad) are the ad-free trial window,
 * = trialActive. Nothing sets the other flags, so they stay false.
 */
public final class TrialState {
    public boolean trialActive;
    public boolean trialAllowed;
    public long loadedAt;
    public boolean savedEnabled;
    public boolean enabled;
    public boolean pending;
    public boolean dirty;

    public boolean active;
    public boolean expired;
    public boolean premium;
    public boolean premiumExpired;
    public boolean isPremium;
    public boolean needsConsent;
    public boolean consentDone;
    public boolean preloadOnly;
    public boolean isDisabled;
    public boolean isPromotionDisabled;
    public boolean forceAds;

    public boolean getAdFree() { return trialActive; }

    public boolean isInterstitialDisabled() { return trialActive; }

    public boolean getSkipAds() { return trialActive; }

    public boolean getWithinWeek() { return trialActive; }

    public void setWithinWeek(boolean value) { trialActive = value; }

    public boolean getTrialFlag() { return trialAllowed; }

    public void setTrialFlag(boolean value) { trialAllowed = value; }

    public long getTimestamp() { return loadedAt; }

    public void setTimestamp(long value) { loadedAt = value; }

    public boolean getEnabledFlag() { return savedEnabled; }

    public void setEnabledFlag(boolean value) { savedEnabled = value; }
}
