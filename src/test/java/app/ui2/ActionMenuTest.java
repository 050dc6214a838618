/*
 * Checks, on a Robolectric FragmentActivity, how ActionMenu fills a CvaDialogFragment's list from
 * addItem calls and what a row click does. The main looper is idled after showing and after
 * clicking, so the posted dialog work has finished before the assertions run.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braleria.wcoupon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The action menu (the long-press and contact menus): rows in a CvaDialogFragment, a pick reports
 * the item's label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionMenuTest {

    @Test
    public void showsHeaderAndItemRowsAndReportsThePickedLabel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActionMenu menu = new ActionMenu(activity, 0xFF222222, 0xFFFFFFFF, 0xFF000000, 0xFF222222,
                0xFFECECEC, 0xFFFFFFFF, null);
        menu.addItem("SNS", 1, "", 0, "Social media");
        menu.addItem("EMAIL", 2, "", 0, "E-mail");
        menu.addItem("DELETE", 2, "", R.drawable.ic_check_box_white_24dp, "Delete");
        CvaDialogFragment dialog = CvaDialogFragment.newInstance(activity).setTitle("Contact");
        List<String> picked = new ArrayList<>();

        menu.show(dialog, picked::add);
        // Runs the posted work so the dialog and its list exist before they are read.
        ShadowLooper.idleMainLooper();

        ListAdapter adapter = dialog.listView.getAdapter();
        assertEquals(3, adapter.getCount());
        View header = adapter.getView(0, null, (ViewGroup) dialog.listView);
        assertEquals("Social media", ((TextView) header.findViewById(R.id.cvamenu_group)).getText().toString());
        // The first row is laid out as a header: its group text is shown and its item part is
        // gone.
        assertEquals(View.GONE, header.findViewById(R.id.cvamenu_item).getVisibility());
        View item = adapter.getView(2, null, (ViewGroup) dialog.listView);
        assertEquals("Delete", ((TextView) item.findViewById(R.id.cvamenu_title)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.cvamenu_icon).getVisibility());
        // The e-mail row was added with drawable 0, so its icon is hidden, while the Delete row
        // has a drawable and shows one.
        assertEquals(View.GONE, adapter.getView(1, null, (ViewGroup) dialog.listView).findViewById(R.id.cvamenu_icon).getVisibility());

        // Position 2 and id 2 select the Delete row.
        dialog.listView.performItemClick(item, 2, 2);
        ShadowLooper.idleMainLooper();

        // The callback receives "DELETE", the first addItem argument, not the shown title
        // "Delete".
        assertEquals(List.of("DELETE"), picked);
        // The pick also dismisses the dialog, so it is no longer added.
        assertFalse(dialog.isAdded());
        assertTrue(dialog.dismissed);
    }
}
