/*
 * Holds the URI of a picked avatar image and starts the system picker for any image type. The
 * calling activity gets the pick back under PICK_PHOTO_FOR_AVATAR and passes the URI to
 * receivedAvatarImage, which publishes it through avatarImageUri.
 */
package com.solrodor.walkingchallenge.app.account

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PickAvatarViewModel : ViewModel() {
    companion object {
        /**
         * Request code of the gallery pick, which PickAvatarActivity.onActivityResult checks.
         */
        const val PICK_PHOTO_FOR_AVATAR: Int = 1
    }

    /**
     * Starts as null until receivedAvatarImage sets it; avatarImageUri is this same object,
     * exposed as read-only LiveData.
     */
    var _avatarImageUri = MutableLiveData<Uri?>(null)
    val avatarImageUri: LiveData<Uri?> = _avatarImageUri

    fun pickAvatarFromGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        activity.startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR)
    }

    /**
     * setter for avatarImage
     */
    fun receivedAvatarImage(activity: Activity, uri: Uri) {
        _avatarImageUri.value = uri
    }
}
