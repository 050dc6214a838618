/*
 * Linkify transform filter that ignores the matched text and returns a fixed web page address
 * chosen by kind: kinds 0 and 1 give the privacy-policy page, and kind 2 gives the ad-networks
 * page.
 */
package unnamed;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public final class LinkFilter implements Linkify.TransformFilter {
    public final int kind;


    /**
     * Shared instances, one per kind; the first two produce the same address.
     */
    public static final LinkFilter POLICY_FILTER = new LinkFilter(0);
    public static final LinkFilter POLICY_FILTER_ALT = new LinkFilter(1);
    public static final LinkFilter AD_NETWORKS_FILTER = new LinkFilter(2);

    public LinkFilter(final int kind) {
        this.kind = kind;
    }

    @Override
    public final String transformUrl(Matcher match, String url) {
        switch(kind) {
            case 0:
            case 1:
                return "http://www.publisher.example/asset/privacy-policy.html";
            case 2:
                return "http://www.publisher.example/asset/ad-networks.html";
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
