/*
 * Checks under Robolectric that each layout inflates in the app theme and holds the ids the code
 * looks up, each of the expected view class. LAYOUTS is a compact string table that is split into
 * tokens. TYPES supplies the simple class names that mark a token as a type instead of an id. The
 * single test inflates each listed layout into a throwaway parent, then checks the root and every
 * id. Last, it compares the layout names it saw with the files in the layout folder, so a layout
 * file with no row fails the test.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.braleria.wcoupon.CSV_ListView_Reorder;
import com.braleria.wcoupon.CSV_TextView_AutoFit;
import com.braleria.wcoupon.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.ScrimInsetsFrameLayout;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Every layout under src/main/res/layout inflates in the app's theme, and holds each id the code
 * looks up in it, of the type the code casts it to (the root's type too where the code casts it).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /** Per layout: name, root type, then a type and the ids of that type, ...; "_x" stands for "name_x". */
    private static final String[] LAYOUTS = {
        "activity_wc DrawerLayout DrawerLayout WC_Drawer Toolbar ToolbarLayout ViewGroup ContentLayout"
            + " FrameLayout ADLayout ScrimInsetsFrameLayout MenuLayout ListView list_menu_main",
        "activity_help View Toolbar ToolbarLayout_Help",
        "activity_consent View Toolbar ToolbarLayout_Consent ScrollView _overall TextView _msg _exit Button"
            + " _btn_ok _btn_cancel",
        "activity_getpremium View Toolbar ToolbarLayout_GetPremium ScrollView _overall LinearLayout _trial_lay"
            + " _purchase_lay Button _trial_btn _purchase_btn TextView _trial_des _purchase_des View _trial_gap",
        "fragment_mainlist View LinearLayout overall_mainlist ListView list_mainlist FloatingActionButton"
            + " fab_mainlist",
        "listrow_mainlist View LinearLayout _overall _a _b _c TextView _name _goal _a_now _a_total _a_slash"
            + " _b_now _b_total _b_slash _c_percent",
        "fragment_newcoupon View ScrollView overall_newcoupon TextView txt_newcoupon_kind txt_newcoupon_goal"
            + " txt_newcoupon_unit Button btn_newcoupon_name btn_newcoupon_reward btn_newcoupon_kind btn_newcoupon_unit"
            + " btn_newcoupon_goal btn_newcoupon_alarmmode btn_newcoupon_alarmtime",
        "dialog_textinput LinearLayout EditText _text",
        "dialog_figureinput LinearLayout EditText _text",
        "dialog_init LinearLayout EditText initdialog_edit TextView initdialog_text",
        "fragment_cpnumeric View LinearLayout overall_cpnumeric ListView list_figurestamplist TextView"
            + " txt_fc_status_percent txt_fc_status_figure txt_fc_reward Button btn_fc_shortcut_a btn_fc_shortcut_b"
            + " btn_fc_shortcut_c btn_fc_finish",
        "listrow_cpnumeric View TextView _count _time _number",
        "fragment_cpcount View LinearLayout overall_cpcount GridView grid_countstamplist TextView txt_cc_reward"
            + " Button btn_cc_status",
        "gridrow_cpcount View Button _number",
        "dialog_stampinput LinearLayout TextView _date_t _figure_t _memo_t _date _time EditText _figure _memo"
            + " View _figure_lay",
        "dialog_shortcutedit LinearLayout TextView _figure_t EditText _figure",
        "cvadialog_layout View LinearLayout _title _button TextView _title_text _message ImageButton _title_btn_a"
            + " _title_btn_b FrameLayout _content ListView _items Button _button_posi _button_neut _button_nega",
        "cvadialog_listrow View LinearLayout _layout TextView _text ImageView _check",
        "cvamenu_listrow View FrameLayout cvamenu_layout LinearLayout cvamenu_item TextView cvamenu_group"
            + " cvamenu_title cvamenu_message ImageView cvamenu_icon View cvamenu_gap",
        "fragment_donelist View LinearLayout overall_donelist ListView list_donecouponlist TextView"
            + " txt_donecouponlist",
        "listrow_donecouponlist View LinearLayout _overall TextView _name _reward _goal _status",
        "fragment_donestatus View LinearLayout overall_donestatus ListView list_donecouponstatus TextView"
            + " txt_dcs_reward txt_dcs_status Button btn_dcs_delete btn_dcs_reissue",
        "listrow_donecouponstatus View TextView listrow_dcs_count listrow_dcs_starttime listrow_dcs_endtime"
            + " listrow_dcs_period",
        "fragment_password View LinearLayout lay_password TextView passwordinput_msg passwordinput_ana"
            + " passwordinput_anb passwordinput_anc passwordinput_and passwordinput_bua passwordinput_bub"
            + " passwordinput_buc passwordinput_bud passwordinput_bue passwordinput_buf passwordinput_bug"
            + " passwordinput_buh passwordinput_bui passwordinput_buj passwordinput_buk passwordinput_bul",
        "cvapref_layout View LinearLayout cvapref_layout ListView cvapref_list",
        "cvapref_listrow View TextView cvapref_list_title cvapref_list_item_title cvapref_list_item_summary"
            + " LinearLayout cvapref_list_item ImageView cvapref_list_item_switch",
        "dialog_reorder LinearLayout CSV_ListView_Reorder list_dialog_reorder",
        "listrow_reorder View TextView _title ImageView _handle",
        "dialog_setting_gdauto ScrollView TextView _cycle_help _wifi_txt CSV_TextView_AutoFit _cycle_title _cycle"
            + " ImageView _wifi_img LinearLayout _wifi_lay",
        "dialog_setting_gdbackup LinearLayout EditText _edit TextView _text _path",
        "fragment_appinfo View CoordinatorLayout overall_appinfo ImageView img_appinfo_icon TextView"
            + " txt_appinfo_version txt_appinfo_updatedate txt_appinfo_disclaimers txt_appinfo_opensource",
        "fragment_osl View WebView frag_wbv_osl",
        "fragment_menu View",
    };

    /**
     * Lookup is by getSimpleName, so any token equal to one of these names switches the current
     * type instead of naming an id. Two classes that share a simple name would overwrite each
     * other in the map.
     */
    private static final Class<?>[] TYPES = {View.class, ViewGroup.class, DrawerLayout.class, Toolbar.class,
        FrameLayout.class, ScrimInsetsFrameLayout.class, ListView.class, ScrollView.class, TextView.class, Button.class,
        LinearLayout.class, FloatingActionButton.class, EditText.class, GridView.class, ImageButton.class,
        ImageView.class, CSV_ListView_Reorder.class, CSV_TextView_AutoFit.class, CoordinatorLayout.class, WebView.class};

    @Test
    public void everyLayoutInflatesWithTheIdsTheCodeLooksUp() {
        // A type token missing from this map reads as an id in a row body and fails assertNotNull.
        // As a root token, it makes types.get return null and throws at the root check.
        Map<String, Class<?>> types = new HashMap<>();
        for (Class<?> c : TYPES) types.put(c.getSimpleName(), c);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the unstarted activity, before setup() runs onCreate, so the
        // inflater resolves the layouts' theme attributes against the app theme.
        controller.get().setTheme(R.style.Theme_WC_Default);
        AppCompatActivity activity = controller.setup().get();
        Resources res = activity.getResources();
        // A TreeSet of "<name>.xml" entries, so row order and a repeated row do not change the
        // final comparison with the directory listing.
        TreeSet<String> covered = new TreeSet<>();
        for (String row : LAYOUTS) {
            // Tokens are split on single spaces. t[0] is the layout name, t[1] the root type, and
            // the rest are alternating type and id groups.
            String[] t = row.split(" ");
            covered.add(t[0] + ".xml");
            // Inflating against a fresh FrameLayout with attachToRoot false returns the layout's
            // own root, with its layout params resolved. An unknown layout name gives identifier
            // 0, and inflating it throws.
            View root = activity.getLayoutInflater().inflate(
                    res.getIdentifier(t[0], "layout", activity.getPackageName()), new FrameLayout(activity), false);
            // A root token of "View" accepts any root. Rows name a narrower type only where the
            // code casts the root.
            assertTrue(t[0] + " root is " + root.getClass().getName(), types.get(t[1]).isInstance(root));
            // Holds the most recent type token. Each row must put a type token before its first
            // id, because this starts as null.
            Class<?> type = null;
            for (int i = 2; i < t.length; i++) {
                // A type token only switches the current type and is not itself checked.
                if (types.containsKey(t[i])) { type = types.get(t[i]); continue; }
                // Expands the shorthand: in the activity_consent row, "_msg" becomes
                // "activity_consent_msg" before the lookup.
                if (t[i].startsWith("_")) t[i] = t[0] + t[i];
                int id = res.getIdentifier(t[i], "id", activity.getPackageName());
                // Identifier 0 means the id is not defined at all, so findViewById is skipped. An
                // id that is defined but absent from this layout also gives null, and both cases
                // fail the next assertion.
                View v = id == 0 ? null : root.findViewById(id);
                assertNotNull(t[0] + " has no " + t[i], v);
                // isInstance lets subclasses pass, so a Button listed under TextView is accepted.
                assertTrue(t[0] + "/" + t[i] + " is " + v.getClass().getName() + ", not " + type.getName(),
                        type.isInstance(v));
            }
        }
        // The table covers every layout file the app has.
        assertEquals(new TreeSet<>(Arrays.asList(new File("src/main/res/layout").list())), covered);
    }
}
