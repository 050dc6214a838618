/*
 * Flips the wifiOnly flag of a shared IntPair between 0 and 1 on each click and shows the matching
 * checked or blank icon.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;

import com.braleria.wcoupon.R;

public final class CheckBoxToggleListener implements View.OnClickListener {

    public final IntPair pair;
    public final ImageView imageView;

    @Override
    public final void onClick(View view) {
        // Clicks are ignored while cycle is 0, the mode in which ModeChoiceListener also clears
        // the flag.
        if (pair.cycle != 0) {
            pair.wifiOnly = pair.wifiOnly == 1 ? 0 : 1;
            this.imageView.setImageResource(pair.wifiOnly == 1 ? R.drawable.ic_check_box_white_24dp : R.drawable.ic_check_box_outline_blank_white_24dp);
        }
    }

    public CheckBoxToggleListener(IntPair pair, ImageView imageView) {
        this.pair = pair;
        this.imageView = imageView;
    }
}
