/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.nativeads;

import android.view.View;

public abstract class StaticNativeAd extends BaseNativeAd {
    private String title, text, callToAction, iconImageUrl, mainImageUrl;
    private String privacyInformationIconImageUrl, privacyInformationIconClickThroughUrl;
    private Double starRating;
    private View prepared;

    public final String getTitle() { return title; }
    public final void setTitle(String v) { title = v; }
    public final String getText() { return text; }
    public final void setText(String v) { text = v; }
    public final String getCallToAction() { return callToAction; }
    public final void setCallToAction(String v) { callToAction = v; }
    public final String getIconImageUrl() { return iconImageUrl; }
    public final void setIconImageUrl(String v) { iconImageUrl = v; }
    public final String getMainImageUrl() { return mainImageUrl; }
    public final void setMainImageUrl(String v) { mainImageUrl = v; }
    public final Double getStarRating() { return starRating; }
    public final void setStarRating(Double v) { starRating = v; }
    public String getPrivacyInformationIconImageUrl() { return privacyInformationIconImageUrl; }
    public final void setPrivacyInformationIconImageUrl(String v) { privacyInformationIconImageUrl = v; }
    public final String getPrivacyInformationIconClickThroughUrl() { return privacyInformationIconClickThroughUrl; }
    public final void setPrivacyInformationIconClickThroughUrl(String v) { privacyInformationIconClickThroughUrl = v; }

    @Override
    public void prepare(View view) { prepared = view; }

    @Override
    public void clear(View view) { if (prepared == view) prepared = null; }

    @Override
    public void destroy() { prepared = null; }
}
