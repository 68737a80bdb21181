package com.solrodor.walkingchallenge.app

import android.app.Dialog
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Beyond AppDriver: the dialog in front, and running with the app's clock. */
object Screens {
    /** Waits for a shown dialog whose texts include [text]. */
    fun dialogShowing(text: String, timeoutMs: Long = 10000): Dialog {
        var found: Dialog? = null
        AppDriver.idleUntil({
            found = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && text in AppDriver.visibleTexts(it.window!!.decorView) }
            found != null
        }, timeoutMs)
        assertNotNull("no dialog showing \"$text\"", found)
        return found!!
    }

    /** Like AppDriver.idleUntil, with the app's clock running too, so delayed work (Picasso's batches, frames) gets done. */
    fun runUntil(condition: () -> Boolean, timeoutMs: Long = 10000): Boolean =
        AppDriver.idleUntil({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }, timeoutMs)
}
