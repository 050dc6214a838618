/*
 * On click, opens the native ad's privacy-information click-through URL through a MoPub
 * UrlHandler. The handler ignores about: URLs and may open a native or in-app browser, handle a
 * share-tweet link or follow a deep link.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.nativeads.StaticNativeAd;

public final class PrivacyIconClickListener implements View.OnClickListener {
    public final Context context;
    public final StaticNativeAd ad;

    public PrivacyIconClickListener(Context context, StaticNativeAd ad) {
        this.context = context;
        this.ad = ad;
    }
    @Override
    public final void onClick(View view) {
        UrlHandler urlHandler = new UrlHandler.Builder()
                .withSupportedUrlActions(
                        UrlAction.IGNORE_ABOUT_SCHEME,
                        UrlAction.OPEN_NATIVE_BROWSER,
                        UrlAction.OPEN_IN_APP_BROWSER,
                        UrlAction.HANDLE_SHARE_TWEET,
                        UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                        UrlAction.FOLLOW_DEEP_LINK
                )
                .build();
        String url = ad.getPrivacyInformationIconClickThroughUrl();
        // A null URL is passed on as an empty string.
        urlHandler.handleUrl(context, url == null ? "" : url);
    }
}
