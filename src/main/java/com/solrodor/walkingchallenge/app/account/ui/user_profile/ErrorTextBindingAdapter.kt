/*
 * Lets layouts bind an errorText attribute on a TextInputLayout. A non-null message is shown as
 * the field's error, and null clears it.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import androidx.databinding.BindingAdapter

import com.google.android.material.textfield.TextInputLayout

import kotlin.jvm.JvmStatic

object ErrorTextBindingAdapter {
    @JvmStatic
    @BindingAdapter("errorText")
    fun setErrorMessage(view: TextInputLayout, errorMessage: String?) {
        view.error = errorMessage
    }
}
