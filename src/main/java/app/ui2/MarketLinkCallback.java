package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MarketLinkCallback implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment dialog;
    public final Context context;
    public final String packageName;

    public MarketLinkCallback(CvaDialogFragment dialog, Context context, String packageName) {
        this.dialog = dialog;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void onClick2(CvaDialogFragment source, int which) {
        // Closes the dialog given to the constructor, not the source argument.
        dialog.dismissDialog();
        if(context != null)
            try {
                // Failures such as no app handling the market scheme are swallowed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (Exception ignore) {
            }
    }
}
