package com.solrodor.walkingchallenge.app.account

/**
 * The account fragments AccountSettingsActivity can host.
 */
interface HasRegistrationMode {
    var dirty: Boolean
    var launchMode: Boolean
    var isEditMode: Boolean
    var isRegistrationMode: Boolean

    fun saveUser(callback: AccountSettingsActivity.SaveCallback)
}

/**
 * The activity's names for isEditMode and isRegistrationMode. Inside the fragments, their own
 * editMode and registrationMode fields (the stored flags) take precedence.
 */
var HasRegistrationMode.editMode: Boolean
    get() = isEditMode
    set(value) {
        isEditMode = value
    }

var HasRegistrationMode.registrationMode: Boolean
    get() = isRegistrationMode
    set(value) {
        isRegistrationMode = value
    }
