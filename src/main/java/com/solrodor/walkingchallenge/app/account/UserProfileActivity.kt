/*
 * Hosts the user-profile fragment and drives the screen from a UserProfileViewModel. The model's
 * toast messages are shown as long toasts, and its dirty flag enables the save menu item. The
 * dirty flag also makes Back and Up ask for confirmation before leaving. A PICK_AVATAR result is
 * decoded into a Drawable and handed to the model. Save calls model.saveData with a callback that
 * finishes the activity.
 */
package com.solrodor.walkingchallenge.app.account

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.solrodor.helpers.Dialogs
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileFragment
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel.Companion.PICK_AVATAR

class UserProfileActivity : ThemeableActivity() {
    companion object {
        private var TAG = "UserProfileActivity"
    }

    /**
     * viewModels() scopes the model to this activity, so it outlives configuration changes such as
     * rotation.
     */
    private val model: UserProfileViewModel by viewModels()
    private var startedObserving = false
    var saveMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "User Profile"
        setContentView(R.layout.user_profile_activity)
        // With hide_up_button true, the Up arrow is removed and submitIsVisible keeps the model's
        // value. Otherwise submitIsVisible is cleared, which makes onCreateOptionsMenu inflate the
        // menu that holds the save item.
        if (intent.getBooleanExtra("hide_up_button", false)) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            model.submitIsVisible = false
        }

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would rebuild it needlessly.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, UserProfileFragment.newInstance())
                    .commitNow()
        }
        model.toast.observe(
            this,
            Observer { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        )

        model.dirty.observe(this, Observer {isDirty ->
            Log.v(TAG, "Observing $isDirty")
            // The first time we get a false value is right after the model is created and the fragment is instantiated.
            // Once we've seen a false though, other false values are meaningful (e.g. saving done and we're now clean)
            if (!isDirty) {
                startedObserving = true
            }

            if (startedObserving) {
                saveMenuItem?.isEnabled = isDirty
            }; }
        )

        // LiveData calls observers only once the activity is started, so this reset runs before
        // the first dirty value arrives and the gate starts closed.
        startedObserving = false
    }

    override fun onBackPressed() {
        // Comparing with true makes a null dirty value count as clean.
        if (model.dirty.value == true) {
            Log.d(TAG, "onBackPressed: fragment is dirty")
            handleDirtyModel()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (!model.submitIsVisible) {
            menuInflater.inflate(R.menu.menu_user_profile, menu)
        }

        // If the save menu was not inflated, no save item is found and saveMenuItem is null, so
        // the dirty observer's safe call does nothing.
        saveMenuItem = menu?.findItem(R.id.save)
        // Starts disabled; the dirty observer enables it after the first real edit.
        saveMenuItem?.isEnabled = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            model.saveData(this, {
                this.finish()
            })
        }

        // The Up arrow gets the same unsaved-edits check as the Back button.
        if (item.itemId == android.R.id.home) {
            if (model.dirty.value == true) {
                Log.d(TAG, "onOptionItemsSelected: home: fragment is dirty")
                handleDirtyModel()
                return true
            }

            this.finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image is read back from the app-private file named by PickAvatarActivity.FILE_NAME,
        // and use closes the stream. A null Drawable, meaning undecodable data, is ignored.
        if (requestCode == PICK_AVATAR && resultCode == RESULT_OK) {
            val d = this.openFileInput(PickAvatarActivity.FILE_NAME).use { Drawable.createFromStream(it, "avataar.png") }
            if (d != null) {
                model.receivedAvatar(d)
            }
        }
    }

    /**
     * OK finishes the activity and drops the edits. Cancel does nothing, so the user stays on the
     * screen with the edits kept.
     */
    private fun handleDirtyModel() {
        val confirmationDialog = Dialogs.ErrorDialog()
                .setErrorMessage("Warning", "You have unsaved edits", true)
        confirmationDialog.setDelegate(object : Dialogs.DialogDelegate {
            override fun onOk() {
                finish()
            }

            override fun onCancel() {

            }
        })
        confirmationDialog.show(supportFragmentManager, "DIRTY_FRAGMENT")
    }
}
