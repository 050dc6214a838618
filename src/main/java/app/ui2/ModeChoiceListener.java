/*
 * Maps the chosen item to a cycle value stored in the shared IntPair and shows the matching label.
 */
package app.ui2;

import com.braleria.wcoupon.R;

public final class ModeChoiceListener implements CvaDialogFragment.ClickListener {

    public final OptionsClickListener listener;

    public ModeChoiceListener(OptionsClickListener optionsClickListener) {
        this.listener = optionsClickListener;
    }

    @Override
    public void onClick2(CvaDialogFragment dialogBuilder, int which) {
        IntPair pair = this.listener.settings;
        // Items 0 and 1 keep their index; any other item gives 7, so item 2 gives 7.
        int cycle = which == 0 ? 0 : which == 1 ? 1 : 7;
        pair.cycle = cycle;
        this.listener.textView.setText(cycle == 0 ? R.string.dhb_bpa : cycle == 1 ? R.string.dhb_bpb : R.string.dhb_bpc);
        // Choosing item 0 also clears wifiOnly and shows the blank box.
        if (which == 0) {
            this.listener.settings.wifiOnly = 0;
            this.listener.imageView.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
        }
    }
}
