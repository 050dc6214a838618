/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    /** A plain grey dot in place of the SDK's built-in privacy icon bitmap. */
    public Drawable createDrawable(Context context) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.GRAY);
        return d;
    }
}
