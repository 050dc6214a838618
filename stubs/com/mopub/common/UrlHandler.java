/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.util.EnumSet;

/** Opens http(s) links in the device browser (OPEN_NATIVE_BROWSER); other links are ignored. */
public final class UrlHandler {
    private final EnumSet<UrlAction> actions;

    private UrlHandler(EnumSet<UrlAction> actions) {
        this.actions = actions;
    }

    public void handleUrl(Context context, String destinationUrl) {
        if (destinationUrl == null || !actions.contains(UrlAction.OPEN_NATIVE_BROWSER)) return;
        Uri uri = Uri.parse(destinationUrl);
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static final class Builder {
        private final EnumSet<UrlAction> actions = EnumSet.noneOf(UrlAction.class);

        public Builder withSupportedUrlActions(UrlAction first, UrlAction... others) {
            actions.add(first);
            java.util.Collections.addAll(actions, others);
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler(actions);
        }
    }
}
