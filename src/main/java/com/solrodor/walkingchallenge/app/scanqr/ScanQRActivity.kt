/*
 * Hosts the QR scanning screen and lets the user switch the hosted fragment between camera
 * scanning and manual entry from an action-bar switch. onCreate sets the layout and uses the
 * current theme's scan title when the theme has one. onCreateOptionsMenu inflates the menu and
 * passes the switch widget to themeWidget for styling. onPrepareOptionsMenu then attaches the
 * check-change listener, which calls toggleMode on the fragment and flips the enabled state of the
 * manual action item.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Switch
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class ScanQRActivity : ThemeableActivity() {
    companion object {
        protected var TAG = "ScanQRActivity"
    }

    /**
     * Holds the switch menu item found in the latest onPrepareOptionsMenu call, or null when that
     * menu has no such item.
     */
    var switchItem : MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qr)

        val themeService = ThemeService(this)
        val theme = themeService.getCurrentTheme()
        // When the theme gives no scan title, the title set by the layout or manifest is kept.
        if (theme.scanTitle != null) {
            title = theme.scanTitle
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) {
            return false
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_scan_qr, menu)
        val item = menu.findItem(R.id.action_manual_switch)
        if (item != null) {
            item.actionView?.findViewById<Switch>(R.id.switch_item)?.
                let {
                    themeWidget(it)
                }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        switchItem = menu?.findItem(R.id.action_manual_switch)
        if (switchItem != null) {
            // The listener is attached again each time the menu is prepared, and each new one
            // replaces the one before.
            switchItem!!.actionView?.findViewById<Switch>(R.id.switch_item)?.
                    setOnCheckedChangeListener{ view, isChecked ->
                // Switch between camera scanning and manual entry in the hosted fragment
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as? ScanQRActivityFragment
                // If no ScanQRActivityFragment is hosted in R.id.fragment, neither the mode nor
                // the manual item changes.
                if (fragment != null) {
                    fragment.toggleMode()
                    if (menu != null) {
                        val item = menu.findItem(R.id.action_manual)
                        if (item != null) {
                            // The state is inverted, not set from isChecked, so it stays in step
                            // only while every toggle reaches the fragment. For example, an item
                            // that starts enabled is disabled by one check change and enabled
                            // again by the next.
                            item.isEnabled = !item.isEnabled
                        }
                    }
                    return@setOnCheckedChangeListener
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }
}
