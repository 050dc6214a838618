package app.ui2;

import androidx.fragment.app.Fragment;

import com.braleria.wcoupon.R;

public abstract class FragmentNavigator {
    @SuppressWarnings("ConstantConditions")
    public static final void showFragment(v.o.b.l ctx, int index) {
        v.o.b.h0 fragmentManager;
        v.o.b.q0 fragmentTransaction;
        // Each case uses its own tag. Code that looks fragments up by tag must use the same
        // strings.
        switch (index) {
            case 5:
                fragmentManager = ctx.f();
                fragmentTransaction = new v.o.b.a(fragmentManager);
                fragmentTransaction.g(R.id.ContentLayout, new DoneCouponListFragment(), "DoneListFragment");
                fragmentTransaction.c(null);
                fragmentTransaction.e();
                break;
            case 100:
                fragmentManager = ctx.f();
                fragmentTransaction = new v.o.b.a(fragmentManager);
                fragmentTransaction.g(R.id.ContentLayout, new SettingsFragment(), "PrefFragment");
                fragmentTransaction.c(null);
                fragmentTransaction.e();
                break;
            case 930:
                fragmentManager = ctx.f();
                fragmentTransaction = new v.o.b.a(fragmentManager);
                fragmentTransaction.g(R.id.ContentLayout, new AppInfoFragment(), "AppInfoFragment");
                fragmentTransaction.c(null);
                fragmentTransaction.e();
                break;
            case 900:
                fragmentManager = ctx.f();
                fragmentTransaction = new v.o.b.a(fragmentManager);
                fragmentTransaction.g(R.id.ContentLayout, new OpenSourceFragment(), "OSLFragment");
                fragmentTransaction.c(null);
                fragmentTransaction.e();
                break;
            // Index 1 and any unknown index lead here.
            case 1:
            default:
                Fragment found = ctx.f().I("MainListFragment");
                // A fragment of another type under this tag counts as absent.
                MainListFragment fragment = found instanceof MainListFragment ? (MainListFragment) found : null;
                // A visible MainListFragment is left as it is, so no duplicate is created. Unlike
                // the other cases, this path makes no c(null) call.
                if (fragment == null || !fragment.isVisible()) {
                    fragmentManager = ctx.f();
                    fragmentTransaction = new v.o.b.a(fragmentManager);
                    fragmentTransaction.g(R.id.ContentLayout, new MainListFragment(), "MainListFragment");
                    fragmentTransaction.e();
                }
                break;
        }
    }
}
