/*
 * Acts only on dismissal, asking PromotionHelper to show its Lda dialog with the stored context
 * and key.
 */
package app.ui2;

import android.content.Context;

public final class DeferredAction implements Action {
    public final Context context;
    public final String key;

    @Override
    public void onDismiss() {
        PromotionHelper.INSTANCE.showLdaDialog(context, key);
    }

    public DeferredAction(Context context, String key) {
        this.context = context;
        this.key = key;
    }
}
