package app.ui2;

import android.text.util.Linkify;

public final class LinkifyCallback implements CvaDialogFragment.ShowListener {
    @Override
    public void onShow(CvaDialogFragment host) {
        if (host.messageText != null) {
            // Only web addresses become links when the dialog shows.
            Linkify.addLinks(host.messageText, Linkify.WEB_URLS);
        }
    }
}
