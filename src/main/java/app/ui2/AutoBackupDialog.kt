/*
 * Builds and shows the auto-backup settings dialog once an account name arrives through the
 * StringCallback. onResult reads the theme, backup cycle and wifi-only setting from the default
 * shared preferences. It stores the cycle and wifi values in a single IntPair shared by the click
 * listeners, then styles the inflated layout. The title icon is wired to turn backup off and OK to
 * start sync with the chosen options. Nothing happens when no listener was given or its page has
 * no context.
 */
package app.ui2

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.CSV_TextView_AutoFit
import com.braleria.wcoupon.R

class AutoBackupDialog(private val l: AutoBackupListener?): StringCallback {

    override fun onResult(account_name: String) {
        l?.apply {
            val listener = this
            val page = listener.owner
            val context = page.ctx
            val container = page.container
            // Both callbacks wrap the same listener: one runs after saving the options, the other
            // after backup is turned off.
            val onSave = AutoBackupSavedCallback(listener)
            val onTurnOff = AutoBackupOffCallback(listener)
            if (context != null) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                var wifi = 0
                var theme = 0
                // A missing theme key defaults to "0". A non-numeric value leaves theme at 0, and
                // a getString failure, such as a non-string stored value, is swallowed.
                try {
                    var value = 0.toString()
                    if (preferences != null) {
                        try {
                            val string = preferences.getString("wc_theme", value)
                            if (string != null) {
                                value = string
                            }
                        } catch (e: Exception) {
                        }
                    }
                    theme = value.toInt()
                } catch (e: Exception) {
                }
                val padding = context.resources.getDimensionPixelSize(R.dimen.pad_maj)
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The container only supplies layout parameters, because attachToRoot is false.
                val root = inflater.inflate(R.layout.dialog_setting_gdauto, container, false) as ScrollView
                val dialog = CvaDialogFragment.newInstance(context)
                dialog.setTitleBackgroundColor(0xFF222222.toInt())
                // The selector is passed through the positive-button factory, then the
                // neutral-button factory, and the result becomes the negative button style.
                val selector: StateListDrawable = DrawableFactory.inputDialogColors(dialog, 0xFFFFFFFF.toInt(), theme, true, theme, context, theme)
                dialog.setNegativeStyle(
                    DrawableFactory.neutralButton(theme, true, dialog,
                        DrawableFactory.positiveButton(theme, true, dialog, selector, context, theme), context, theme),
                    ColorUtil.borderColor(theme, true))

                // An unset cycle defaults to 7.
                var cycle = 7
                try {
                    var value = 7.toString()
                    if (preferences != null) {
                        try {
                            val string = preferences.getString("gd_autobackup_cycle", value)
                            if (string != null) {
                                value = string
                            }
                        } catch (e: Exception) {
                        }
                    }
                    cycle = value.toInt()
                } catch (e: Exception) {
                }
                // Only 0, 1 and 7 are accepted; any other stored number, such as "3", becomes 0
                // and shows the dhb_bpa label below.
                if (cycle != 0 && cycle != 1 && cycle != 7) {
                    cycle = 0
                }
                try {
                    if (preferences != null) {
                        // If the value is stored as another type, getBoolean throws and wifi stays
                        // 0.
                        wifi = if (preferences.getBoolean("gd_autobackup_wifi", false)) 1 else 0
                    }
                } catch (e: Exception) {
                }
                // All listeners share this one options object. Edits from the wifi toggle and the
                // cycle button therefore reach LaunchSyncCallback when OK is pressed.
                val options = IntPair()
                options.cycle = cycle
                options.wifiOnly = wifi

                val cycleHelp = root.findViewById<TextView>(R.id.dialog_setting_gdauto_cycle_help)!!
                cycleHelp.setTextColor(ColorUtil.borderColor(theme, true))
                // The placeholders are filled with a fixed folder name and the count 5.
                cycleHelp.text = context.getString(R.string.dhb_gam)
                    .replace("[folder]", "Habiti")
                    .replace("[count]", 5.toString())

                val wifiText = root.findViewById<TextView>(R.id.dialog_setting_gdauto_wifi_txt)!!
                wifiText.setTextColor(ColorUtil.borderColor(theme, true))
                wifiText.setText(R.string.dhb_bwc)

                val cycleTitle: TextView = root.findViewById<CSV_TextView_AutoFit>(R.id.dialog_setting_gdauto_cycle_title)!!
                cycleTitle.setTextColor(ColorUtil.borderColor(theme, true))
                cycleTitle.setText(R.string.dhb_bpt)

                val cycleButton = root.findViewById<CSV_TextView_AutoFit>(R.id.dialog_setting_gdauto_cycle)!!
                ColorUtil.applyCardBackground(context, cycleButton, theme, padding, 0, padding, 0, true)
                cycleButton.setTextColor(ColorUtil.borderColor(theme, true))
                val selected = options.cycle
                // A cycle of 0 shows dhb_bpa, 1 shows dhb_bpb, and anything else (which after the
                // check above can only be 7) shows dhb_bpc.
                cycleButton.setText(if (selected == 0) R.string.dhb_bpa else if (selected == 1) R.string.dhb_bpb else R.string.dhb_bpc)

                val wifiImage = root.findViewById<ImageView>(R.id.dialog_setting_gdauto_wifi_img)!!
                wifiImage.setColorFilter(ColorUtil.borderColor(theme, true), PorterDuff.Mode.MULTIPLY)
                wifiImage.setImageResource(if (options.wifiOnly == 1) R.drawable.ic_check_box_white_24dp
                    else R.drawable.ic_check_box_outline_blank_white_24dp)
                // A background color of 0 is fully transparent.
                wifiImage.setBackgroundColor(0)

                root.findViewById<LinearLayout>(R.id.dialog_setting_gdauto_wifi_lay)!!
                    .setOnClickListener(CheckBoxToggleListener(options, wifiImage))
                // The cycle listener also receives wifiImage, in addition to the shared options
                // and the button it relabels.
                cycleButton.setOnClickListener(OptionsClickListener(context, theme, options, cycleButton, wifiImage))

                dialog.setTitle(R.string.dhb_gar)
                dialog.setCustomView(root)
                // The title icon runs SaveCallback with the account name, which finishes through
                // onTurnOff.
                dialog.setTitleIconA(R.drawable.ic_cloud_off_white_24dp, SaveCallback(context, account_name, onTurnOff))
                dialog.setPositiveButton(android.R.string.ok, LaunchSyncCallback(context, options, onSave))
                dialog.setNegativeButton(android.R.string.cancel, null)
                // context must be an ActivityWC, or this cast throws ClassCastException.
                dialog.show((context as ActivityWC).supportFragmentManager, null)
            }
        }
    }
}
