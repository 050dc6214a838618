/*
 * Click handler for a native ad's privacy information icon. It opens the ad's privacy
 * click-through URL through a MoPub UrlHandler that allows browser, in-app browser, share,
 * about-scheme ignore and deep-link actions. The host activity is the context for the handling.
 */
package app.ui2;

import android.view.View;

import com.braleria.wcoupon.WCAD_Adapter_MoPub_Activity;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.nativeads.StaticNativeAd;

public final class PrivacyInfoClickListener implements View.OnClickListener {
    public final WCAD_Adapter_MoPub_Activity activity;
    public final StaticNativeAd ad;

    public PrivacyInfoClickListener(WCAD_Adapter_MoPub_Activity adapter_MoPub_Activity, StaticNativeAd staticNativeAd) {
        this.activity = adapter_MoPub_Activity;
        this.ad = staticNativeAd;
    }

    @Override
    public final void onClick(View view) {
        UrlHandler urlHandler = new UrlHandler.Builder().withSupportedUrlActions(UrlAction.IGNORE_ABOUT_SCHEME, UrlAction.OPEN_NATIVE_BROWSER, UrlAction.OPEN_IN_APP_BROWSER, UrlAction.HANDLE_SHARE_TWEET, UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK, UrlAction.FOLLOW_DEEP_LINK).build();
        WCAD_Adapter_MoPub_Activity host = this.activity;
        StaticNativeAd nativeAd = this.ad;
        // A null ad or a missing URL becomes an empty string, so handleUrl is never given null.
        String privacyInformationIconClickThroughUrl = nativeAd != null ? nativeAd.getPrivacyInformationIconClickThroughUrl() : null;
        if (privacyInformationIconClickThroughUrl == null) {
            privacyInformationIconClickThroughUrl = "";
        }
        urlHandler.handleUrl(host, privacyInformationIconClickThroughUrl);
    }
}
