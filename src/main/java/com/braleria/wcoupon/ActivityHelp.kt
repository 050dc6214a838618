package com.braleria.wcoupon

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.ui2.AdRegistry

/**
 * The help screen, opened from the Help menu and the exit tip (after the native ad): a toolbar
 * with a back button, the help text and under it the newest native ad built for the Help menu
 * (AdRegistry slot 1), if one was loaded.
 */
class ActivityHelp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_WC_Default)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        setSupportActionBar(findViewById<Toolbar>(R.id.ToolbarLayout_Help))
        supportActionBar?.setTitle(R.string.help_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        AdRegistry.adViews[1]?.lastOrNull()?.let { ad ->
            (ad.parent as? ViewGroup)?.removeView(ad)
            findViewById<FrameLayout>(R.id.ADLayout_Help).addView(ad)
        }
    }

    override fun onDestroy() {
        // The help screen is the last to show the Help menu's ads, so they go when it is left.
        if (isFinishing) AdRegistry.destroyAds(1)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
