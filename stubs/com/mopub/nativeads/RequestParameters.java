/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.nativeads;

import android.location.Location;
import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset { TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING, SPONSORED }

    private final String keywords;
    private final String userDataKeywords;
    private final Location location;
    private final EnumSet<NativeAdAsset> desiredAssets;

    private RequestParameters(Builder b) {
        keywords = b.keywords;
        userDataKeywords = b.userDataKeywords;
        location = b.location;
        desiredAssets = b.desiredAssets;
    }

    public EnumSet<NativeAdAsset> getDesiredAssets() { return desiredAssets; }

    public static final class Builder {
        private String keywords;
        private String userDataKeywords;
        private Location location;
        private EnumSet<NativeAdAsset> desiredAssets;

        public Builder keywords(String keywords) { this.keywords = keywords; return this; }

        public Builder userDataKeywords(String keywords) { this.userDataKeywords = keywords; return this; }

        public Builder location(Location location) { this.location = location; return this; }

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) { this.desiredAssets = assets; return this; }

        public RequestParameters build() { return new RequestParameters(this); }
    }
}
