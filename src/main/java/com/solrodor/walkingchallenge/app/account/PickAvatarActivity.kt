/*
 * Lets the user pick an image from the gallery, crop it to a circle and store the result as a PNG
 * in the app's private files, then finishes with RESULT_OK. onStart asks the view model to open
 * the picker until an image has been received; onActivityResult passes the returned URI to the
 * view model, whose avatarImageUri LiveData loads the image into the crop view. The crop button
 * writes the file under FILE_NAME, which the caller reads, since no data is returned in the result
 * intent.
 */
package com.solrodor.walkingchallenge.app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil.setContentView

import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.databinding.ActivityPickAvatarBinding
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

class PickAvatarActivity : ThemeableActivity() {

    companion object {
        val TAG = "PickAvatarActivity"
        const val FILE_NAME =  "picked_avatar.png"
    }


    private lateinit var binding: ActivityPickAvatarBinding

    private val model: PickAvatarViewModel by viewModels()


    /**
     * Set once an image URI arrives, so later onStart calls stop reopening the gallery.
     */
    private var gotImage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "Pick your Avatar"

        binding = setContentView(this, R.layout.activity_pick_avatar)
        binding.lifecycleOwner = this
        binding.viewmodel = model

        binding.cropView.apply {
            // A fixed 10:10 ratio with an oval shape makes the crop area a circle.
            setAspectRatio(10, 10)
            setFixedAspectRatio(true)
            cropShape = CropImageView.CropShape.OVAL
        }

        setContentView(binding.root)


        model.avatarImageUri.observe(this) { uri ->
            uri?.let {
                binding.cropView.setImageUriAsync(it)
            }
        }

        binding.cropButton.setOnClickListener {

            // Nothing to crop until the picked image has loaded.
            val croppedImage = CropImage.toOvalBitmap(binding.cropView.croppedImage ?: return@setOnClickListener)
            // The output is always 400×400 pixels whatever the crop size, without filtering.
            val scaledCroppedImage = Bitmap.createScaledBitmap(croppedImage, 400, 400, false)
            // MODE_PRIVATE overwrites any earlier file of this name, and use closes the stream
            // even if compressing throws.
            openFileOutput(FILE_NAME, Context.MODE_PRIVATE).use { output ->
                scaledCroppedImage.compress(Bitmap.CompressFormat.PNG, 100, output)
                output.flush()
            }

            setResult(Activity.RESULT_OK, null)
            finish()
        }

    }

    override fun onStart() {
        super.onStart()

        if (!gotImage) {
            model.pickAvatarFromGallery(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PickAvatarViewModel.PICK_PHOTO_FOR_AVATAR -> {

                // Cancelled or other result codes are ignored and leave gotImage false.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        finishActivity(requestCode)
                        if (data == null) {
                            return
                        }
                        Log.v(TAG, "Received data from $requestCode: $data")

                        val uri = data.data
                        if (uri != null) {
                            model.receivedAvatarImage(this, uri)
                            gotImage = true
                        }
                    }
                }

            }
        }
    }

}
