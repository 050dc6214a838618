/*
 * Fragment that connects the host activity's drawer layout to its toolbar through an
 * ActionBarDrawerToggle, and lets callers replace the toolbar's navigation action. onAttach stores
 * the context and onCreateView inflates the menu layout. onActivityCreated then looks up the
 * drawer, menu panel, list and toolbar in the activity and creates the toggle.
 * setNavigationClickListener and isMenuOpen depend on those lookups: they do nothing or return
 * false when the views were not found.
 */
package app.ui2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import com.google.android.material.internal.ScrimInsetsFrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle

@SuppressLint("NewApi")
class NavigationDrawerFragment : Fragment() {

    /**
     * Stays null until onActivityCreated finds both the drawer layout and the toolbar.
     */
    var mDrawerToggle: DrawerToggle? = null
    /**
     * Set in onAttach. The view lookups below only succeed when it is an ActivityWC.
     */
    var m_context: Context? = null
    var m_container: ViewGroup? = null
    var drawerLayout: DrawerLayout? = null
    var menuLayout: ScrimInsetsFrameLayout? = null
    var mMenuList: ListView? = null

    /**
     * Locks the drawer closed and gives the toolbar navigation a new listener; a null listener
     * keeps the previous one. If the toggle still shows the drawer indicator, it is turned off
     * here once.
     */
    fun setNavigationClickListener(mTBLsner: View.OnClickListener?) {
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mDrawerToggle?.apply {
            if (isDrawerIndicatorEnabled) {
                isDrawerIndicatorEnabled = false
            }
            if (mTBLsner != null) toolbarNavigationClickListener = mTBLsner
            // Redraws the toolbar navigation icon so that turning off the indicator takes effect
            // at once.
            syncState()
        }
    }

    /**
     * Returns false whenever the drawer or the menu panel was not found, so callers need no null
     * checks.
     */
    fun isMenuOpen(): Boolean {
        if (drawerLayout != null)
            if (menuLayout != null)
                if (drawerLayout!!.isDrawerOpen(menuLayout!!)) return true
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val isLTR =
            try {m_context?.resources?.configuration?.layoutDirection != View.LAYOUT_DIRECTION_RTL}
            catch (e : Exception) {true}

        val ori =
            if (isLTR) GradientDrawable.Orientation.LEFT_RIGHT
            else GradientDrawable.Orientation.RIGHT_LEFT

        val gradient = GradientDrawable(ori,
            intArrayOf(0x50000000, Color.TRANSPARENT)
        ).apply {
            setSize(m_context?.resources?.getDimensionPixelSize(R.dimen.mar_micro) ?: 9, -1)
        }

        // Each lookup yields null when the context is not an ActivityWC or the id is absent from
        // its layout.
        drawerLayout = (m_context as? ActivityWC)?.findViewById(R.id.WC_Drawer)
        menuLayout =  (m_context as? ActivityWC)?.findViewById(R.id.MenuLayout)
        mMenuList = (m_context as? ActivityWC)?.findViewById(R.id.list_menu_main)
        mMenuList?.setBackgroundColor(Color.TRANSPARENT)

        (m_context as? ActivityWC) ?: return
        drawerLayout ?: return
        val toolbar = (m_context as? ActivityWC)?.findViewById<Toolbar>(R.id.ToolbarLayout) ?: return
        // Both the open and close descriptions use the app name.
        DrawerToggle(m_context as Activity, drawerLayout!!, toolbar, R.string.app_name, R.string.app_name).also {
            mDrawerToggle = it
            // Register the toggle as a drawer listener
            val layout = drawerLayout!!
            // The toggle must be registered as a listener to follow drawer slides and open or
            // close events. syncState then matches the indicator to the drawer's current state.
            layout.addDrawerListener(it)
            it.syncState()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        m_context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        m_container = container
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    /**
     * Adds nothing to ActionBarDrawerToggle. As an inner class it keeps a reference to the
     * fragment.
     */
    inner class DrawerToggle(activity: Activity, layout: DrawerLayout, toolbar: Toolbar, openRes: Int, closeRes: Int) :
        ActionBarDrawerToggle(activity, layout, toolbar, openRes, closeRes)

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
