package app.ui2;

import android.text.util.Linkify;

public final class LinkifyCallback implements CvaDialogFragment.ShowListener {
    @Override
    public void onShow(CvaDialogFragment host) {
        if (host.messageText != null) {
            // Mask 1 is Linkify.WEB_URLS, so only web addresses become links when the dialog
            // shows.
            Linkify.addLinks(host.messageText, 1);
        }
    }
}
