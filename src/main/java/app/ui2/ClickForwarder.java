/*
 * Click listener that calls confirmExit on the given CouponFormFragment for every click.
 */
package app.ui2;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final CouponFormFragment target;

    public ClickForwarder(CouponFormFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.confirmExit();
    }
}
