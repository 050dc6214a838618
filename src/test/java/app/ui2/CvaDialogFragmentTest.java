/*
 * Exercises CvaDialogFragment under Robolectric on a bare FragmentActivity. Each test builds a
 * dialog with the chained setters and shows it through show(), which also drains the main looper.
 * It then reads the fragment's view fields and clicks them directly. Button and row callbacks go
 * through recorder into the shared clicks list, so assertions compare the positions that were
 * reported. The same pattern covers cancelling, dialogs that close themselves, the ProgressDialog
 * built on top of it, and objects that have no context.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's dialog (CvaDialogFragment) on a plain activity: what it shows, and where its clicks go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CvaDialogFragmentTest {
    private FragmentActivity activity;
    /**
     * JUnit makes a new test instance per method, so this list starts empty in every test;
     * recorder adds only the position, for example 0 for the positive button and 1 for the second
     * list row.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final CvaDialogFragment.ClickListener recorder = (dialog, position) -> clicks.add(position);

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialog transaction.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * showDialog alone does not leave the dialog ready to inspect; idling the main looper runs the
     * posted work so isAdded and the view fields are current before the dialog is returned for
     * chaining.
     */
    private CvaDialogFragment show(CvaDialogFragment dialog) {
        dialog.showDialog(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void showsTitleMessageAndButtonsAndHandsTheClickToItsListener() {
        CvaDialogFragment dialog = show(CvaDialogFragment.newInstance(activity)
                .setTitle("Backup")
                .setMessage("The backup is done.")
                .setPositiveButton("OK", recorder)
                .setNegativeButton("Cancel", null));

        assertTrue(dialog.isAdded());
        assertEquals("Backup", dialog.titleText.getText().toString());
        assertEquals(View.VISIBLE, dialog.titleLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.messageText.getVisibility());
        assertEquals("The backup is done.", dialog.messageText.getText().toString());
        assertEquals("OK", dialog.positiveButton.getText().toString());
        assertEquals(View.VISIBLE, dialog.negativeButton.getVisibility());
        assertEquals(View.GONE, dialog.neutralButton.getVisibility());

        // A button with a listener leaves closing to the listener.
        dialog.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        // The positive button reports position 0, and the dialog stays added because recorder
        // never dismisses it.
        assertEquals(List.of(0), clicks);
        assertTrue(dialog.isAdded());

        // A button without a listener closes the dialog.
        dialog.negativeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        // dismissed is the fragment's own flag, checked alongside isAdded to show the close went
        // through the dialog's dismissal.
        assertTrue(dialog.dismissed);
    }

    @Test
    public void listRowClickReportsItsPositionAndClosesTheDialog() {
        CvaDialogFragment dialog = show(CvaDialogFragment.newInstance(activity)
                .setTitle("Kind")
                .setItems(new String[]{"Count", "Amount"}, recorder));

        ListAdapter adapter = dialog.listView.getAdapter();
        assertNotNull(adapter);
        assertEquals(2, adapter.getCount());
        // The row is built straight from the adapter with no recycled view, and the click goes to
        // the row layout found by id rather than through the ListView; position 1 (Amount) must
        // come back.
        View row = adapter.getView(1, null, (ViewGroup) dialog.listView);
        row.findViewById(com.braleria.wcoupon.R.id.cvadialog_listrow_layout).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(1), clicks);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void cancelGoesToTheCancelListener() {
        CvaDialogFragment[] cancelled = new CvaDialogFragment[1];
        CvaDialogFragment dialog = CvaDialogFragment.newInstance(activity).setTitle("Restore").setMessage("Restore now?");
        // cancelListener is assigned before showing; the one-element array lets the lambda hand
        // back the dialog it was called with.
        dialog.cancelListener = d -> cancelled[0] = d;
        show(dialog);

        // cancel() goes to the platform Dialog the fragment wraps, not to the fragment itself.
        dialog.getDialog().cancel();
        ShadowLooper.idleMainLooper();

        assertSame(dialog, cancelled[0]);
    }

    @Test
    public void aDialogWithNothingToShowClosesItselfAndABlankTitleHidesTheTitleBar() {
        // Only a button, with no title, message or items, so the dialog removes itself right after
        // showing.
        CvaDialogFragment empty = show(CvaDialogFragment.newInstance(activity).setPositiveButton("OK", null));
        assertFalse(empty.isAdded());

        CvaDialogFragment untitled = show(CvaDialogFragment.newInstance(activity).setMessage("No title"));
        assertTrue(untitled.isAdded());
        assertEquals(View.GONE, untitled.titleLayout.getVisibility());

        CvaDialogFragment listOnly = show(CvaDialogFragment.newInstance(activity).setItems(new String[]{"Edit", "Delete"}, recorder));
        assertTrue("a list without title or message stays open", listOnly.isAdded());
    }

    @Test
    public void progressDialogShowsItsMessageUncancelableUntilDismissed() {
        ProgressDialog progress = new ProgressDialog(activity);
        // The empty title is what hides the title bar asserted below.
        progress.mode = 0;
        progress.title = "";
        progress.message = "Please wait";
        progress.cancelable = false;
        progress.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        CvaDialogFragment dialog = progress.getDialog();
        assertTrue(dialog.isAdded());
        assertEquals(View.GONE, dialog.titleLayout.getVisibility());
        // The progress view's own root is placed as the first child of the dialog's content
        // container.
        assertSame(progress.root, dialog.content.getChildAt(0));
        // Not cancelable: the back key leaves it open.
        dialog.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isAdded());

        progress.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void withoutAContextNothingIsShown() {
        // Built with the plain constructor instead of newInstance(activity), so it has no context
        // and show() leaves it unadded.
        CvaDialogFragment dialog = new CvaDialogFragment().setTitle("T").setMessage("M");
        show(dialog);
        assertFalse(dialog.isAdded());

        // The follow-up dialogs of screens that have no context are not built, and nothing throws.
        new DeleteConfirmCallback(new DoneStatusFragment(), 0).onClick2(dialog, 0);
        new RowActionHandler(new CpNumericFragment(), 0).onClick2(dialog, 1);
        new PostSaveTask(new CouponSaveTask(new BackgroundThreadListener(new CouponFormFragment()), dialog), false).run();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
