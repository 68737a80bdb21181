/*
 * Tests the SUMMIT event's profile form through its data binding. openProfile downloads the
 * events, makes SUMMIT current, logs in, builds UserProfileActivity and waits until its view model
 * has loaded the profile. One test submits Dan's stored height and weight unchanged. The other
 * runs Cara's avatar through PickAvatarActivity, passing the gallery image and each activity
 * result on by hand, then fills in and submits the form. The backend is read back afterwards to
 * check what was saved.
 */
package com.solrodor.walkingchallenge.app

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Button
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import com.solrodor.services.EventService
import com.solrodor.services.startAppAndLogIn
import com.solrodor.services.outcome
import com.solrodor.walkingchallenge.app.account.PickAvatarActivity
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.databinding.UserProfileFragmentBinding
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import com.theartofdev.edmodo.cropper.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.FileInputStream

/** Jobs 8 and 9: the challenge profile of the SUMMIT event, and picking an avatar for it. */
class UserProfileFlowTest : BackendTest() {

    @Test
    fun dansSavedHeightAndWeightShowAndSaveUnchanged() {
        val (_, binding) = openProfile("dan@example.com")
        assertEquals("Nickname", binding.nicknameLayout.hint)
        assertEquals("180", binding.height.text.toString())
        assertEquals("78", binding.weight.text.toString())
        binding.submit.performClick()

        // Submitting an existing profile unchanged is expected to lead to the dashboard, with no
        // validation errors left.
        assertEquals(DashboardActivity::class.java.name, AppDriver.nextIntent(15000)!!.component!!.className)
        assertEquals(emptyMap<String, String>(), binding.viewmodel!!.validationErrors.value)
        val saved = backend.user("dan@example.com").getAsJsonObject("active_attendance").getAsJsonObject("user_profile")
        assertEquals(180, saved["height"].asInt)
        assertEquals(78, saved["weight"].asInt)
        binding.root.findViewById<RadioButton>(R.id.miles).performClick() // a real change of units clears them
        // The clearing is waited for with the clock running, and only the weight field is checked.
        assertTrue(Screens.runUntil({ binding.weight.text.isNullOrEmpty() }))
    }

    @Test
    fun caraPicksAnImageWhichIsCroppedAndUploaded() {
        val (profile, binding) = openProfile("cara@example.com")
        assertTrue("Change" in AppDriver.visibleTexts(binding.root))
        binding.avatarButton.performClick()
        val pickIntent = AppDriver.nextIntent(5000)!!
        // The picker is built from the intent the profile started, so it gets the same extras.
        val pick = Robolectric.buildActivity(PickAvatarActivity::class.java, pickIntent).setup().get()

        val gallery = AppDriver.nextIntent(5000)!!
        // The picker is expected to open the gallery at once, with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        pick.requireViewById<Button>(R.id.cropButton).performClick() // nothing loaded to crop yet
        // Cropping with no image loaded must leave the picker open.
        assertFalse(pick.isFinishing)
        val image = Uri.parse("content://media/external/images/media/7")
        // The content URI is served from a seed PNG, found relative to the working directory.
        shadowOf(pick.contentResolver).registerInputStream(image, FileInputStream("stubs/backend/seed/files/summit_logo.png"))
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(image))
        val crop = pick.requireViewById<CropImageView>(R.id.cropView)
        // The image reaches the crop view asynchronously, so the test waits for its drawable.
        assertTrue(AppDriver.idleUntil({ crop.drawable != null }, 5000))
        pick.requireViewById<Button>(R.id.cropButton).performClick()
        // Robolectric does not return the picker's result to the profile by itself, so its result
        // code and intent are passed on here.
        shadowOf(profile).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)

        binding.nickname.setText("Cara")
        binding.group.setText("Sales")
        // The height is entered in two fields, 5 and 6.
        binding.height.setText("5")
        binding.inches.setText("6")
        binding.weight.setText("130")
        binding.submit.performClick()

        // Cara's submit is expected to lead to choosing a tracker, not to the dashboard.
        assertEquals(ChooseTrackerActivity::class.java.name, AppDriver.nextIntent(15000)!!.component!!.className)
        val avatar = backend.avatar("cara@example.com")
        // The uploaded avatar must decode to a bitmap 400 pixels wide.
        assertEquals(400, BitmapFactory.decodeByteArray(avatar, 0, avatar.size).width)
    }

    /** Chooses SUMMIT, starts the app (its theme is installed), logs in and opens the profile as the setup route does. */
    private fun openProfile(email: String): Pair<UserProfileActivity, UserProfileFragmentBinding> {
        val events = EventService()
        events.outcome { downloadEvents() }
        // single() throws unless exactly one downloaded event has the SUMMIT code.
        events.makeCurrent(events.allEvents!!.single { it.activationCode == "SUMMIT" })
        startAppAndLogIn(email, "SUMMIT")

        val intent = Intent().putExtra("hide_up_button", true)
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        // The binding belongs to the root view of the fragment in R.id.container; either !! fails
        // the test if the fragment or its binding is missing.
        val binding = DataBindingUtil.getBinding<UserProfileFragmentBinding>(profile.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())!!
        // Waiting for a loaded, non-dirty view model keeps the asserts from reading the form
        // before the stored profile fills it.
        assertTrue(Screens.runUntil({ binding.viewmodel!!.profile.value != null && binding.viewmodel!!.dirty.value == false }))
        return Pair(profile, binding)
    }
}
