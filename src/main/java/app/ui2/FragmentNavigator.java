/*
 * Swaps the screen in the activity's content layout, chosen by an integer code. Codes 5, 100, 930
 * and 900 each replace the content with a new fragment under a fixed tag and push the change onto
 * the back stack, so Back returns to the previous screen. Code 1 and any unknown code lead to the
 * main list, which is rebuilt only when it is missing or hidden.
 */
package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braleria.wcoupon.R;

public abstract class FragmentNavigator {
    @SuppressWarnings("ConstantConditions")
    public static final void showFragment(FragmentActivity ctx, int index) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        // Codes map as 5 to DoneCouponListFragment, 100 to SettingsFragment, 930 to
        // AppInfoFragment and 900 to OpenSourceFragment. For example, showFragment(activity, 100)
        // shows a SettingsFragment tagged PrefFragment.
        switch (index) {
            case 5:
                fragmentManager = ctx.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.ContentLayout, new DoneCouponListFragment(), "DoneListFragment");
                // A back-stack entry with a null name lets Back undo this replace.
                fragmentTransaction.addToBackStack(null);
                // commit schedules the transaction on the main thread and does not run it at once.
                fragmentTransaction.commit();
                break;
            case 100:
                fragmentManager = ctx.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.ContentLayout, new SettingsFragment(), "PrefFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 930:
                fragmentManager = ctx.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.ContentLayout, new AppInfoFragment(), "AppInfoFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 900:
                fragmentManager = ctx.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.ContentLayout, new OpenSourceFragment(), "OSLFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 1:
            // Any other code, for example 7, also falls through to the main list.
            default:
                Fragment found = ctx.getSupportFragmentManager().findFragmentByTag("MainListFragment");
                // A missing fragment and one of another type both count as absent, so in either
                // case a new MainListFragment is made.
                MainListFragment fragment = found instanceof MainListFragment ? (MainListFragment) found : null;
                // A visible MainListFragment is left as it is, so no duplicate is created. Unlike
                // the other cases, this path makes no addToBackStack(null) call.
                if (fragment == null || !fragment.isVisible()) {
                    fragmentManager = ctx.getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.ContentLayout, new MainListFragment(), "MainListFragment");
                    fragmentTransaction.commit();
                }
                break;
        }
    }
}
