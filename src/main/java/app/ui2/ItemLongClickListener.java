package app.ui2;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
    public ItemLongClickListener(StampList.StampAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final StampList.StampAdapter adapter;
    public final int position;

    @Override
    public boolean onLongClick(View v) {
        StampList owner = adapter.owner;
        if (!owner.ended && owner.stamps.get(position).isBonus == 0) {
            owner.showStampMenu(position);
        }
        return false;
    }
}
