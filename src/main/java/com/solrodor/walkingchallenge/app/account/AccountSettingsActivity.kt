/*
 * Shows account settings either for registration or for editing, as set by intent extras, and
 * picks one of two fragments depending on whether the current event uses a challenge profile. The
 * fragment is held through HasRegistrationMode: set when first created, and again through
 * onMainFragmentAttach when a fragment attaches. Back and home ask the fragment whether it is
 * dirty and confirm before leaving. The edit menu item toggles the fragment between edit mode and
 * saving, with the result reported through SaveCallback; switching event wipes stored events and
 * model state and restarts MainActivity in a new task.
 */
package com.solrodor.walkingchallenge.app.account

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager

import com.solrodor.helpers.Dialogs
import com.solrodor.model.ModelManager
import com.solrodor.services.EventService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R

class AccountSettingsActivity : BluetoothActivity() {

    companion object {
        var TAG = "AccountSettingsActivity"
    }

    private var isRegistration: Boolean = false
    private var isLaunchScreen: Boolean = false

    /**
     * Null until a fragment is created here or reports itself through onMainFragmentAttach; the
     * menu handlers use it with !! and would throw if it is still null.
     */
    var mainFragment: HasRegistrationMode? = null
    var saveMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_account_settings)

        // Both flags default to false when the extras are absent, which gives the plain
        // edit-settings screen.
        isRegistration = intent.getBooleanExtra("IsRegistration", false)
        Log.v(TAG, "starting activity, isRegistration = $isRegistration")

        if (isRegistration) {
            title = "Register"
            // Registration starts from an empty user store, so any previously saved user is
            // removed before the form is shown.
            UserService(this).deleteAll()
        }

        isLaunchScreen = intent.getBooleanExtra("IsLaunchScreen", false)

        // Only on first creation: after a restore the fragment manager re-adds the saved fragment
        // itself, and adding another would stack two.
        if (savedInstanceState == null) {

            val event = EventService(this).getCurrentEvent()
            val mainFragment =
                if (event?.usesChallengeProfile == true) {
                    AccountSettingsFragment2().apply {
                        registrationMode = isRegistration
                        launchMode = isLaunchScreen
                    }
                } else {
                    AccountSettingsFragment().apply {
                        registrationMode = isRegistration
                        launchMode = isLaunchScreen
                    }
                }
            supportFragmentManager.beginTransaction()
                .add(R.id.container, mainFragment)
                .commit()

            // The cast throws ClassCastException if the chosen fragment does not implement
            // HasRegistrationMode.
            this.mainFragment = mainFragment as HasRegistrationMode
        }
    }

    override fun onBackPressed() {

        mainFragment?.let {
            if (it.dirty) {
                Log.d(TAG, "onBackPressed: fragment is dirty")
                handleDirtyFragment()
                return
            }
        }

        super.onBackPressed()
    }

    fun onMainFragmentAttach(fragment: HasRegistrationMode?) {
        this.mainFragment = fragment
        // Reapplies this activity's registration flag to the attaching fragment; a null fragment
        // throws.
        fragment!!.registrationMode = isRegistration
    }

    fun setDirty(dirty: Boolean) {
        // Save is enabled only while there are unsaved changes; before the menu is inflated
        // saveMenuItem is null and this does nothing.
        saveMenuItem?.isEnabled = dirty
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (!isRegistration) {

            val event = EventService(this).getCurrentEvent()
            if (event?.usesChallengeProfile == true) {
                menuInflater.inflate(R.menu.menu_account_settings2, menu)
                saveMenuItem = menu.findItem(R.id.action_edit)
                // Starts disabled until the fragment reports changes through setDirty(true).
                saveMenuItem?.isEnabled = false
            } else {
                menuInflater.inflate(R.menu.menu_account_settings, menu)
                // A fragment restored in edit mode offers Save, as before the restart.
                if (mainFragment?.editMode == true) menu.findItem(R.id.action_edit).title = "Save"
            }

        } else {

            val event = EventService().getCurrentEvent()
            // Elvis binds tighter than the comparison, so this reads (priority ?: 0) > 0: with no
            // current event or priority 0 no login menu is shown, with priority 2 it is.
            if (event?.priority ?: 0 > 0) {
                menuInflater.inflate(R.menu.menu_login, menu)
            }

        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                mainFragment?.let {
                    if (it.dirty) {
                        Log.d(TAG, "onOptionItemsSelected: home: fragment is dirty")
                        handleDirtyFragment()
                        return true
                    }
                }
                finish()
                return true
            }
            R.id.action_edit -> {

                Log.v(TAG, "edit/save button clicked")

                // Edit button -> enable edit mode
                // Save button -> save data, and return to non-edit mode after that
                if (mainFragment!!.editMode) {

                    // Save
                    mainFragment!!.saveUser(object : SaveCallback {
                        override fun success() {
                            item.title = "Edit"
                            mainFragment!!.editMode = false
                            Log.v(TAG, "Save is successful")
                        }

                        // The fragment stays in edit mode after a failure; a dialog is shown only
                        // when a message is given.
                        override fun failure(message: String?) {
                            Log.e(TAG, "Save failed")
                            message?.let {
                                Dialogs.ErrorDialog().setErrorMessage("Save Error", it, false)
                                    .show(supportFragmentManager, "SAVE_ERROR")
                            }
                        }
                    })
                } else {

                    // Edit
                    mainFragment!!.editMode = true
                    item.title = "Save"
                }

                return true
            }
            R.id.action_switch_event -> {
                var context = this@AccountSettingsActivity
                // Events and in-memory model state are cleared before restarting, and CLEAR_TASK
                // with NEW_TASK drops every activity in the task so back cannot return here.
                EventService(context).deleteAllEvents()
                ModelManager.reset()

                val intent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
                finish()
                return true
            }

            else -> {
                Log.wtf(TAG, "Unrecognized menu item should not be encountered " + item.itemId)
                return super.onOptionsItemSelected(item)
            }
        }
    }


    private fun handleDirtyFragment() {
        val dialog = Dialogs.ErrorDialog().setErrorMessage("Warning", "You have unsaved edits", true)
        dialog.setDelegate(object: Dialogs.DialogDelegate {
            // Confirming leaves the screen and discards the edits; cancelling keeps the user on
            // the screen.
            override fun onOk() {
                finish()
            }

            override fun onCancel() {
                // nothing to do
            }
        })
        dialog.show(supportFragmentManager, "DIRTY_FRAGMENT")
    }

    interface SaveCallback {
        fun success()
        fun failure(message: String?)
    }

}
