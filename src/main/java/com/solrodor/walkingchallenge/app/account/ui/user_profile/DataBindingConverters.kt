/*
 * Converters for two-way data binding between a text field's String and a nullable Int. The
 * InverseMethod annotation pairs them, so null shows as empty text.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.text.TextUtils

import androidx.databinding.InverseMethod

import kotlin.jvm.JvmStatic

object DataBindingConverters {
    @JvmStatic
    @InverseMethod("convertIntegerToString")
    fun convertStringToInteger(value: String): Int? {
        // Empty or non-digit text such as "-5" or "1a" gives null. Digit strings beyond the Int
        // range, such as "9999999999", also give null through toIntOrNull.
        return if (value.isEmpty() || !TextUtils.isDigitsOnly(value)) {
            null
        } else {
            value.toIntOrNull()
        }
    }

    @JvmStatic
    fun convertIntegerToString(value: Int?): String {
        return if (value != null) {
            value.toString()
        } else {
            ""
        }
    }
}
