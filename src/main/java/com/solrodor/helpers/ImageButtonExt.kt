/*
 * Enables or disables an ImageButton, showing its image at roughly half opacity when disabled.
 */
package com.solrodor.helpers

import android.widget.ImageButton

fun ImageButton.enable() {
    isEnabled = true
    imageAlpha = 255
}

fun ImageButton.disable() {
    isEnabled = false
    imageAlpha = 127
}
