/*
 * Runs a four-digit PIN keypad that either unlocks the app before another screen opens or sets and
 * changes the PIN. setArguments and onCreate pick the mode and the screen to open next.
 * onActivityCreated finds the keypad views through the host activity, colours them from the stored
 * theme and wires every key to one click listener. onResume loads the stored PIN and chooses the
 * starting stage, and each key press then goes through onDigitPressed, which fills the digit
 * fields, moves digitIndex and stage, and calls updateDisplay to redraw the prompt and dots. The
 * PIN is kept Base64-encoded in an encrypted preference store that the companion opens once and
 * caches.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import java.nio.charset.StandardCharsets

class PasswordFragment : Fragment() {
    /**
     * Digits of the stored PIN as filled by loadStoredDigits, compared against the typed digits in
     * stage 1 of both modes.
     */
    var savedDigit1 = 0
    var savedDigit2 = 0
    var savedDigit3 = 0
    var savedDigit4 = 0
    /**
     * Digits typed in stage 1, and in mode 2 also the new PIN typed in stage 2, which overwrites
     * the digits that were just checked in stage 1.
     */
    var firstDigit1 = 0
    var firstDigit2 = 0
    var firstDigit3 = 0
    var firstDigit4 = 0
    /**
     * Digits typed in stage 3 to confirm the new PIN; only these are written to the store, and
     * only after they match the first set.
     */
    var secondDigit1 = 0
    var secondDigit2 = 0
    var secondDigit3 = 0
    var secondDigit4 = 0
    /**
     * Theme number read from the default preferences and passed to ColorUtil for every view's
     * colours; it is 0 when the setting is absent or not a number.
     */
    var themeColor = 0
    lateinit var layout: LinearLayout
    lateinit var message: TextView
    lateinit var dot1: TextView
    lateinit var dot2: TextView
    lateinit var dot3: TextView
    lateinit var dot4: TextView
    lateinit var button1: TextView
    lateinit var button2: TextView
    lateinit var button3: TextView
    lateinit var button4: TextView
    lateinit var button5: TextView
    lateinit var button6: TextView
    lateinit var button7: TextView
    lateinit var button8: TextView
    lateinit var button9: TextView
    lateinit var button0: TextView
    lateinit var buttonBackspace: TextView
    lateinit var buttonBlank: TextView

    // 1 = unlock with the stored PIN, 2 = set or change the PIN
    var mode = 0
    // 1 = enter the stored PIN, 2 = enter a new PIN, 3 = confirm the new PIN
    var stage = 0
    /**
     * Position of the next digit to type, from 1 to 4; digitIndex - 1 digits have been typed, and
     * updateDisplay shows that many dots.
     */
    var digitIndex = 0
    /**
     * Screen number handed to FragmentNavigator after a successful unlock; 0 pops the back stack
     * instead.
     */
    var nextFragment = 0

    /**
     * Host set in onAttach; most methods cast it to ActivityWC, so a host of any other type makes
     * them throw.
     */
    var hostContext: Context? = null
    var menu: Menu? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val currentContext = hostContext
        // If a drawer fragment is attached under this tag, its navigation button is redirected to
        // goBack, so it acts like the Up item.
        val menuFragment = (hostContext as ActivityWC).supportFragmentManager.findFragmentByTag("MenuFragment") as? NavigationDrawerFragment
        menuFragment?.setNavigationClickListener { goBack() }
        // Reset here and set again in onResume, which runs later and picks stage 1 or 2.
        stage = 0
        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(currentContext!!.applicationContext)
        // The theme is kept as a string preference; any failure to read or parse it leaves 0, so
        // "3" gives 3 and "x" gives 0.
        var theme = 0
        try {
            var themeValue = 0.toString()
            if (defaultPrefs != null) {
                try {
                    val stored = defaultPrefs.getString("wc_theme", themeValue)
                    if (stored != null) {
                        themeValue = stored
                    }
                } catch (e: Exception) {
                }
            }
            theme = themeValue.toInt()
        } catch (e: Exception) {
        }
        themeColor = theme
        // Every lookup goes through the activity's view tree and the private apply below, so a
        // missing id throws here instead of leaving a null view.
        layout = (hostContext as ActivityWC).findViewById<LinearLayout>(R.id.lay_password).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        message = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_msg).apply {
            setTextColor(ColorUtil.borderColor(themeColor, true))
        }
        // The four dots show how many digits are typed; they get the outline background with the
        // last flag false, while the keys below pass true.
        dot1 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_ana).apply {
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, false)
            setTextColor(ColorUtil.borderColor(themeColor, true))
        }
        dot2 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_anb).apply {
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, false)
            setTextColor(ColorUtil.borderColor(themeColor, true))
        }
        dot3 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_anc).apply {
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, false)
            setTextColor(ColorUtil.borderColor(themeColor, true))
        }
        dot4 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_and).apply {
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, false)
            setTextColor(ColorUtil.borderColor(themeColor, true))
        }
        // Each key shows its digit and shares keyListener, which maps the view id back to the
        // digit, so the text is only a label.
        button1 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_bua).apply {
            text = "1"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button2 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_bub).apply {
            text = "2"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button3 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_buc).apply {
            text = "3"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button4 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_bud).apply {
            text = "4"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button5 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_bue).apply {
            text = "5"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button6 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_buf).apply {
            text = "6"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button7 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_bug).apply {
            text = "7"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button8 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_buh).apply {
            text = "8"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button9 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_bui).apply {
            text = "9"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        button0 = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_buj).apply {
            text = "0"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        // The backspace key reaches onDigitPressed as -1 through the same listener.
        buttonBackspace = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_buk).apply {
            text = "←"
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
        // The blank key gets the listener too, but keyListener has no branch for its id, so
        // tapping it does nothing.
        buttonBlank = (hostContext as ActivityWC).findViewById<TextView>(R.id.passwordinput_bul).apply {
            text = ""
            setOnClickListener(keyListener)
            ColorUtil.applyOutlineBackground(currentContext, this, themeColor, true)
            setTextColor(ColorUtil.borderColor(themeColor, true))
            isFocusable = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.hostContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // Mode and target saved by onSaveInstanceState replace those from setArguments on
        // recreation; a missing key reads as 0.
        savedInstanceState?.let {
            mode = it.getInt("wcoupon.pass.mode")
            nextFragment = it.getInt("wcoupon.pass.next")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_password, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up behaves like goBack, which in unlock mode leaves the app.
            android.R.id.home -> goBack()
            // Opens a store search; if no app handles the intent, the exception is swallowed.
            R.id.menu_pref_otherapp -> {
                hostContext?.let {
                    try {
                        it.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://search?q=pub:\"Sample Studio\"")
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            R.id.menu_pref_recommend -> {
                val currentContext = hostContext
                // shareTitledText gets the title string and the link; a null host throws here,
                // outside any try.
                shareTitledText(currentContext!!, currentContext.getString(R.string.ADS_NWP_WCP), "https://app-links.example/app")
            }
            R.id.menu_pref_update -> {
                val currentContext = hostContext
                var packageName = ""
                try {
                    // The package name comes from decoding a stored table; if that throws, the
                    // name stays empty and the store is still opened with an empty id.
                    packageName = CipherHelper().decryptWithFallback(null, StringDecoder().decode(11, ExpiryHelper.keyTableA)).trim()
                } catch (e: Exception) {
                }
                currentContext?.let {
                    try {
                        it.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://details?id=$packageName")
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // Every item, handled or not, returns the base class result.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The menu is cleared and reinflated on each prepare, so only items from menu_pref remain,
        // with the remove-ads entry hidden.
        menu.clear()
        (hostContext as ActivityWC).menuInflater.inflate(R.menu.menu_pref, menu)
        this.menu = menu
        this.menu?.findItem(R.id.menu_pref_removeads)?.isVisible = false
    }

    override fun onResume() {
        super.onResume()

        val navBar = (hostContext as ActivityWC).supportActionBar
        if (navBar != null) {
            // The bar title follows the mode: the app name for unlocking, another string for
            // setting the PIN, blank otherwise.
            val title = when (mode) {
                1 -> hostContext!!.getString(R.string.app_name)
                2 -> hostContext!!.getString(R.string.pre_yjr)
                else -> ""
            }
            navBar.setTitle(title)
            navBar.setDisplayHomeAsUpEnabled(true)
            navBar.setHomeButtonEnabled(true)
        }
        // Each resume restarts typing at the first digit and clears both typed sets, so a PIN half
        // typed before a pause is lost.
        digitIndex = 1
        secondDigit4 = 0
        secondDigit3 = 0
        secondDigit2 = 0
        secondDigit1 = 0
        firstDigit4 = 0
        firstDigit3 = 0
        firstDigit2 = 0
        firstDigit1 = 0
        when (mode) {
            1 -> {
                stage = 1
                // With no valid stored PIN there is nothing to unlock, so the lock screen is
                // skipped and the next screen opens at once. When the encrypted store can't be
                // opened, the lock stays and no typed PIN matches until a later resume reads it.
                if (!loadStoredDigits()) {
                    if (openEncryptedPrefs(hostContext) != null) openNext() else savedDigit1 = -1
                }
            }
            2 -> {
                // With a valid PIN stored, changing it first asks for the current one (stage 1);
                // with none, it goes straight to typing a new one (stage 2).
                stage = if (loadStoredDigits()) 1 else 2
            }
        }
        updateDisplay()
    }

    /**
     * Only mode and target survive recreation; typed digits and stage are not saved and are
     * rebuilt in onResume.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("wcoupon.pass.mode", mode)
        outState.putInt("wcoupon.pass.next", nextFragment)
        super.onSaveInstanceState(outState)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A null bundle throws here; missing keys default to unlock mode and screen 1.
        mode = args!!.getInt("PassMode", 1)
        nextFragment = args.getInt("NextFragment", 1)
    }

    fun goBack() {
        when (mode) {
            // finishAffinity closes this activity and those below it in the same task, instead of
            // returning to them.
            1 -> (hostContext as ActivityWC).finishAffinity()
            2 -> {
                // Leaving set mode before a complete PIN is saved clears the flag and any partial
                // value, so the flag and the stored text agree; with a valid PIN saved, the store
                // is left as it is.
                if (!hasStoredPassword(hostContext)) {
                    clearPassword(hostContext)
                }
                (hostContext as ActivityWC).supportFragmentManager.popBackStack()
            }
        }
    }

    fun loadStoredDigits(): Boolean {
        // Reads the stored value without checking the ispassword flag; a missing entry decodes to
        // an empty string, and a store that can't open gives null.
        val mainPass = openEncryptedPrefs(hostContext)?.let {
            String(
                Base64.decode(
                    it.getString(
                        "EncryptMainPass",
                        ""
                    ), 0
                ), StandardCharsets.UTF_8
            )
        }
        // Accepts exactly four ASCII digits: "0427" gives 0, 4, 2, 7, while "427" or "04a7"
        // returns false and leaves the saved digits unchanged.
        if (mainPass != null && mainPass.length == 4 && mainPass.all { it in '0'..'9' }) {
            savedDigit1 = mainPass[0] - '0'
            savedDigit2 = mainPass[1] - '0'
            savedDigit3 = mainPass[2] - '0'
            savedDigit4 = mainPass[3] - '0'
            return true
        }
        return false
    }

    fun openNext() {
        // Target 0 means returning to the previous screen.
        if (nextFragment == 0) {
            (hostContext as ActivityWC).supportFragmentManager.popBackStack()
        } else {
            FragmentNavigator.showFragment(hostContext as ActivityWC, nextFragment)
        }
    }

    fun updateDisplay() {
        // The prompt follows the stage; stage 0 leaves the current text.
        when (stage) {
            1 -> message.text = resources.getString(R.string.passw_a)
            2 -> message.text = resources.getString(R.string.passw_b)
            3 -> message.text = resources.getString(R.string.passw_c)
        }
        // digitIndex 3 means two digits are typed, so dot1 and dot2 show #. dot4 is not handled
        // here; it is set only when the fourth digit completes a match.
        when (digitIndex) {
            1 -> {
                dot1.text = ""
                dot2.text = ""
                dot3.text = ""
            }
            2 -> {
                dot1.text = "#"
                dot2.text = ""
                dot3.text = ""
            }
            3 -> {
                dot1.text = "#"
                dot2.text = "#"
                dot3.text = ""
            }
            4 -> {
                dot1.text = "#"
                dot2.text = "#"
                dot3.text = "#"
            }
        }
    }

    // Shows the message at most once every three seconds across the app
    private fun showThrottledToast(resId: Int) {
        var text = ""
        val currentContext = hostContext
        if (currentContext != null) {
            text = currentContext.getString(resId)
        }
        val now = System.currentTimeMillis()
        // Example: a last toast at 10000 ms with now at 12000 ms gives 13000 > 12000, so nothing
        // shows; at 13000 ms the toast shows and the stamp moves. A missing host or an empty
        // string skips the toast and leaves the stamp alone.
        if (currentContext != null && text.isNotEmpty() && Timestamps.lastToastTime + 3000L <= now) {
            Toast.makeText(currentContext, text, Toast.LENGTH_SHORT).show()
            Timestamps.lastToastTime = now
        }
    }

    /**
     * Maps each key's view id to its digit, with backspace as -1; ids with no branch are ignored.
     */
    val keyListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.passwordinput_bua -> onDigitPressed(1)
            R.id.passwordinput_bub -> onDigitPressed(2)
            R.id.passwordinput_buc -> onDigitPressed(3)
            R.id.passwordinput_bud -> onDigitPressed(4)
            R.id.passwordinput_bue -> onDigitPressed(5)
            R.id.passwordinput_buf -> onDigitPressed(6)
            R.id.passwordinput_bug -> onDigitPressed(7)
            R.id.passwordinput_buh -> onDigitPressed(8)
            R.id.passwordinput_bui -> onDigitPressed(9)
            R.id.passwordinput_buj -> onDigitPressed(0)
            R.id.passwordinput_buk -> onDigitPressed(-1)
        }
    }

    // A value of -1 means backspace
    fun onDigitPressed(value: Int) {
        when {
            // Backspace only steps back one position, and the digit already held there stays until
            // the next press overwrites it; at position 1 there is nothing to remove.
            value == -1 -> {
                if (digitIndex == 2 || digitIndex == 3 || digitIndex == 4) {
                    digitIndex--
                    updateDisplay()
                }
            }
            // In unlock mode only stage 1 takes input; any other stage ignores the press.
            mode == 1 -> {
                if (stage == 1) {
                    when (digitIndex) {
                        1 -> {
                            firstDigit1 = value
                            digitIndex = 2
                        }
                        2 -> {
                            firstDigit2 = value
                            digitIndex = 3
                        }
                        3 -> {
                            firstDigit3 = value
                            digitIndex = 4
                        }
                        4 -> {
                            firstDigit4 = value
                            // Example: stored 1 2 3 4 and typed 1 2 3 5 fails on the last digit,
                            // so typing restarts at position 1 with an error toast.
                            if (savedDigit1 == firstDigit1 && savedDigit2 == firstDigit2 && savedDigit3 == firstDigit3 && savedDigit4 == firstDigit4) {
                                dot4.text = "#"
                                // On a match the fourth dot is filled before moving on, and
                                // digitIndex stays 4.
                                openNext()
                            } else {
                                digitIndex = 1
                                showThrottledToast(R.string.passw_d)
                                updateDisplay()
                            }
                            // The fourth-digit branch draws for itself, so it returns before the
                            // shared updateDisplay below.
                            return
                        }
                        else -> return
                    }

                    updateDisplay()
                }
            }

            // Set mode walks stage 1 (current PIN, only when one is stored), stage 2 (new PIN) and
            // stage 3 (confirmation).
            mode == 2 -> {
                if (stage == 1) {
                    when (digitIndex) {
                        1 -> {
                            firstDigit1 = value
                            digitIndex = 2
                        }
                        2 -> {
                            firstDigit2 = value
                            digitIndex = 3
                        }
                        3 -> {
                            firstDigit3 = value
                            digitIndex = 4
                        }
                        4 -> {
                            firstDigit4 = value
                            if (savedDigit1 == firstDigit1 && savedDigit2 == firstDigit2 && savedDigit3 == firstDigit3 && savedDigit4 == firstDigit4) {
                                // Current PIN accepted, so typing restarts for the new one.
                                stage = 2
                                digitIndex = 1
                                updateDisplay()
                            } else {
                                digitIndex = 1
                                showThrottledToast(R.string.passw_d)
                                updateDisplay()
                            }
                            return
                        }
                        else -> return
                    }

                    updateDisplay()
                } else {
                    if (stage == 2) {
                        // Stage 2 reuses the firstDigit fields for the new PIN and redraws inside
                        // each branch instead of after the when.
                        when (digitIndex) {
                            1 -> {
                                firstDigit1 = value
                                digitIndex = 2
                                updateDisplay()
                            }
                            2 -> {
                                firstDigit2 = value
                                digitIndex = 3
                                updateDisplay()
                            }
                            3 -> {
                                firstDigit3 = value
                                digitIndex = 4
                                updateDisplay()
                            }
                            4 -> {
                                firstDigit4 = value
                                // After four digits the same positions are typed again as
                                // confirmation.
                                stage = 3
                                digitIndex = 1
                                updateDisplay()
                            }
                        }
                    } else {
                        if (stage == 3) {
                            when (digitIndex) {
                                1 -> {
                                    secondDigit1 = value
                                    digitIndex = 2
                                }
                                2 -> {
                                    secondDigit2 = value
                                    digitIndex = 3
                                }
                                3 -> {
                                    secondDigit3 = value
                                    digitIndex = 4
                                }
                                4 -> {
                                    secondDigit4 = value
                                    // Example: new 5 8 0 2 confirmed as 5 8 0 2 stores the Base64
                                    // of the UTF-8 text "5802" with ispassword true, the form that
                                    // hasStoredPassword and loadStoredDigits read back.
                                    if (firstDigit1 == secondDigit1 && firstDigit2 == secondDigit2 && firstDigit3 == secondDigit3 && firstDigit4 == secondDigit4) {
                                        dot4.text = "#"
                                        // If the store can't be opened, nothing is written and the
                                        // method returns with digitIndex still 4.
                                        val prefs = openEncryptedPrefs(hostContext) ?: return
                                        // apply() updates the in-memory preferences at once and
                                        // writes to disk in the background, so the pop below
                                        // doesn't wait for the save.
                                        prefs.edit()
                                            .putBoolean("ispassword", true)
                                            .putString(
                                                "EncryptMainPass",
                                                Base64.encodeToString(
                                                    (secondDigit1.toString() + secondDigit2.toString() + secondDigit3.toString() + secondDigit4.toString()).toByteArray(
                                                        StandardCharsets.UTF_8
                                                    ), 0
                                                )
                                            )
                                            .apply()
                                        showThrottledToast(R.string.passw_e)
                                        (hostContext as ActivityWC).supportFragmentManager.popBackStack()
                                    } else {
                                        // A mismatch drops both entries and restarts at the new
                                        // PIN, not at the current one.
                                        stage = 2
                                        digitIndex = 1
                                        showThrottledToast(R.string.passw_f)
                                        updateDisplay()
                                    }
                                    return
                                }
                                else -> return
                            }

                            updateDisplay()
                        }
                    }
                }
            }


        }
    }

    /**
     * Inside the keys' apply blocks keyListener names TextView.getKeyListener(); this hands the
     * keypad listener of this fragment to the key instead.
     */
    private fun TextView.setOnClickListener(@Suppress("UNUSED_PARAMETER") ignored: android.text.method.KeyListener?) {
        // This calls the member setOnClickListener, which takes a View.OnClickListener, so it
        // doesn't recurse into this extension.
        setOnClickListener(this@PasswordFragment.keyListener)
    }

    /**
     * The views are looked up with findViewById, whose result is nullable; the lookups below need
     * them (a missing view throws, as a non-null cast would).
     */
    private inline fun <V : View> V?.apply(block: V.() -> Unit): V {
        val view = this!!
        view.block()
        return view
    }


    companion object {
        // Opens the shared encrypted preferences once and caches them
        private fun openEncryptedPrefs(context: Context?): SharedPreferences? {
            // The cache lives in PrefsHolder, outside any fragment, so every instance and these
            // helpers share one open store.
            if (PrefsHolder.prefs == null) {
                try {
                    // A null context, a master key that can't be built or a store that can't be
                    // created is caught; the cache then stays null and the next call tries again.
                    val masterKey = MasterKey.Builder(context!!)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()
                    // Preference keys are encrypted with AES256-SIV and values with AES256-GCM,
                    // under a master key held in the platform keystore.
                    val prefs = EncryptedSharedPreferences.create(
                        context,
                        "encrypted_shared_prefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                    // Another caller may have filled the cache while this one was creating its
                    // store; the first store cached is kept.
                    if (PrefsHolder.prefs == null) {
                        PrefsHolder.prefs = prefs
                    }
                } catch (e: Exception) {
                }
            }
            return PrefsHolder.prefs
        }

        fun hasStoredPassword(context: Context?): Boolean {
            // A store that can't be opened counts as having no PIN.
            val prefs = openEncryptedPrefs(context) ?: return false
            val locked = prefs.getBoolean("ispassword", false)
            val storedPass = String(Base64.decode(prefs.getString("EncryptMainPass", ""), 0), StandardCharsets.UTF_8)
            // A PIN counts only when the flag is set and the stored text is exactly four digits,
            // so a flag without a valid value reports false.
            val validPass = storedPass.length == 4 && storedPass.all { it in '0'..'9' }
            return locked && validPass
        }

        fun clearPassword(context: Context?) {
            val prefs = openEncryptedPrefs(context) ?: return
            // Unsets the flag and drops the stored value in one edit applied in the background;
            // with no store it does nothing.
            prefs.edit()
                .putBoolean("ispassword", false)
                .remove("EncryptMainPass")
                .apply()
        }
    }
}
