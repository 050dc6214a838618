/*
 * Turns web addresses in a dialog's message into tappable links when it is shown; it acts on the
 * dialog given to the constructor, not the one passed to onShow.
 */
package app.ui2;

import android.text.util.Linkify;
import android.widget.TextView;

public final class LinkifyDialogListener implements CvaDialogFragment.ShowListener {
    public final CvaDialogFragment dialog;

    public LinkifyDialogListener(CvaDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void onShow(CvaDialogFragment dialog) {
        TextView textView = this.dialog.messageText;
        if (textView != null) {
            // Only web URLs are linked.
            Linkify.addLinks(textView, Linkify.WEB_URLS);
        }
    }
}
