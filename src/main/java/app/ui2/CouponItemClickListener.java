/*
 * Handles a tap in DoneStatusFragment's record list by opening a coupon screen for the tapped
 * record. The record's id and kind name go into a Bundle as CouponID and CouponName, and the new
 * fragment replaces the content area.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

public class CouponItemClickListener implements AdapterView.OnItemClickListener {

    public final DoneStatusFragment fragment;

    // Opens the numeric or stamp coupon screen depending on the record kind.
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Bundle bundle = new Bundle();
        // The position indexes fragment.records directly, so the list adapter's rows must follow
        // the same order.
        bundle.putLong("CouponID", this.fragment.records.get(i).id);
        bundle.putString("CouponName", this.fragment.records.get(i).kindName);
        // Kind 0 opens the numeric screen and kind 1 the stamp screen. Any other kind does
        // nothing.
        if (this.fragment.records.get(i).kind == 0) {
            CpNumericFragment cpNumericFragment = new CpNumericFragment();
            cpNumericFragment.setArguments(bundle);
            // fragment.context must be an ActivityWC, or the cast throws.
            FragmentManager manager = ((ActivityWC) this.fragment.context).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.ContentLayout, cpNumericFragment, "CPNumericFragment");
            // Adding to the back stack lets Back return to the list.
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (this.fragment.records.get(i).kind == 1) {
            CouponStampFragment couponStampFragment = new CouponStampFragment();
            couponStampFragment.setArguments(bundle);
            FragmentManager manager2 = ((ActivityWC) this.fragment.context).getSupportFragmentManager();
            FragmentTransaction transaction2 = manager2.beginTransaction();
            // Uses a different tag from the numeric screen, so each kind can be found by its own
            // tag.
            transaction2.replace(R.id.ContentLayout, couponStampFragment, "CPCountFragment");
            transaction2.addToBackStack(null);
            transaction2.commit();
        }
    }

    public CouponItemClickListener(DoneStatusFragment doneStatusFragment) {
        this.fragment = doneStatusFragment;
    }
}
