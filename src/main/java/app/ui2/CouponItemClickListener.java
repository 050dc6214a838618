package app.ui2;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

public class CouponItemClickListener implements AdapterView.OnItemClickListener {

    public final DoneStatusFragment fragment;

    // Opens the numeric or stamp coupon screen depending on the record type.
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Bundle bundle = new Bundle();
        // The position i indexes fragment.records directly, so the list order must match records.
        bundle.putLong("CouponID", this.fragment.records.get(i).id);
        bundle.putString("CouponName", this.fragment.records.get(i).name);
        // Type 0 opens the numeric screen and type 1 the stamp screen. Any other type does
        // nothing.
        if (this.fragment.records.get(i).type == 0) {
            CpNumericFragment cpNumericFragment = new CpNumericFragment();
            cpNumericFragment.setArguments(bundle);
            // Assumes the fragment's context is an ActivityWC.
            v.o.b.h0 manager = ((ActivityWC) this.fragment.context).f();
            v.o.b.a transaction = new v.o.b.a(manager);
            // Tag strings are kept as given. The stamp screen is tagged "CPCountFragment", not
            // after its class.
            transaction.g(R.id.ContentLayout, cpNumericFragment, "CPNumericFragment");
            transaction.c(null);
            transaction.e();
        } else if (this.fragment.records.get(i).type == 1) {
            CouponStampFragment couponStampFragment = new CouponStampFragment();
            couponStampFragment.setArguments(bundle);
            v.o.b.h0 manager2 = ((ActivityWC) this.fragment.context).f();
            v.o.b.a transaction2 = new v.o.b.a(manager2);
            transaction2.g(R.id.ContentLayout, couponStampFragment, "CPCountFragment");
            transaction2.c(null);
            transaction2.e();
        }
    }

    public CouponItemClickListener(DoneStatusFragment doneStatusFragment) {
        this.fragment = doneStatusFragment;
    }
}
