package com.solrodor.services

import com.solrodor.model.Event
import com.solrodor.model.User
import com.solrodor.services.device.DeviceService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Event discovery, theme download and registration against the backend stand-in. */
class SetupServicesTest : BackendTest() {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eventsOfTheAppAreDownloaded() {
        val service = EventService(context)
        assertNull(service.outcome { downloadEvents() })
        assertEquals(
            mapOf("spring-stride" to "STRIDE25", "summit-steps" to "SUMMIT", "harbor-walk" to "HARBOR", "city-night-run" to "NIGHTRUN"),
            service.allEvents!!.associate { it.name to it.activationCode })
    }

    @Test
    fun themeIsInstalledOncePerServerUpdate() {
        val service = ThemeService(context)
        val event = Event().apply { activationCode = "STRIDE25" }
        assertNull(service.outcome { downloadTheme(event) })
        assertEquals(11, service.currentTheme.id)
        // One stored theme row after the first download.
        assertEquals(1L, service.model.themeDao.countOf())
        assertTrue(service.installTheme())

        assertNull(service.outcome { downloadTheme(event) })
        // A second download with nothing changed on the server leaves nothing new to install.
        assertFalse(service.installTheme())

        backend.touchTheme("STRIDE25")
        assertNull(service.outcome { downloadTheme(event) })
        // touchTheme marks the theme as updated on the server, so the next download makes it
        // installable again.
        assertTrue(service.installTheme())
    }

    @Test
    fun registrationWithATakenEmailFailsWithTheServersMessage() {
        val service = UserService(context)
        val user = User().apply { email = "ben@example.com"; password = "walk1234"; passwordConfirmation = "walk1234"; firstName = "Ben" }
        assertEquals("Email has already been taken", service.outcome { registerUser(user, "STRIDE25") })
        assertNull(service.currentUser)
    }

    @Test
    fun pairingATrackerWithNoUserFails() {
        // With no user given, newPairedDevice returns null.
        assertNull(DeviceService(context).newPairedDevice("Mock", null))
    }
}
