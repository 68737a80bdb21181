/*
 * Takes a selfie with the device camera and hands it to the host SocialMediaActivity's share
 * plugin. onStart checks permissions and, once they are held, takePhoto has the camera write into
 * a new temporary JPEG whose content URI is kept in photoURI. onActivityResult then shows the
 * photo and calls performShare, which saves an upright, half-size copy to MediaStore, puts it into
 * activity.content and starts the plugin's share. The photoInProgress and hasPhoto flags stop
 * onStart from starting the camera again while a capture is pending or done. A denied permission,
 * a cancelled capture or a completed share each finish the host activity.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.model.PersonalRanking
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SocialMediaActivityFragment : ThemeableFragment() {

    /**
     * Hidden at creation and made visible only when takePhoto cannot create the photo file or its
     * URI; otherwise it is just disabled and enabled around the capture. A click runs
     * performShare.
     */
    lateinit var tweetButton : Button
    lateinit var imageView : ImageView
    /**
     * Content URI the camera writes the capture into; set by takePhoto and read by
     * onActivityResult and performShare.
     */
    private var photoURI : Uri? = null
    /**
     * True from the camera launch until onActivityResult handles REQUEST_IMAGE_CAPTURE. When the
     * camera returns, onStart runs again before that result is delivered, and this flag keeps it
     * from launching a second capture.
     */
    private var photoInProgress : Boolean = false
    var personalRanking: PersonalRanking? = null
    /**
     * Set once a captured photo has been loaded into imageView; after that onStart only re-enables
     * the button.
     */
    var hasPhoto = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.v(TAG, "Fragment created")

        val view = inflater.inflate(R.layout.fragment_social_media, container, false)
        this.imageView = view.findViewById(R.id.photo)
        this.tweetButton = view.findViewById(R.id.tweetButton)
        tweetButton.visibility = View.GONE

        this.tweetButton.setOnClickListener {
            performShare()
        }
        (lifecycleActivity as? SocialMediaActivity)?.let { activity ->
            tweetButton.text = activity.plugin.label
        }
        themeWidget(tweetButton)                // TODO: Need to theme texts?
        return view
    }

    override fun onStart() {
        super.onStart()
        Log.v(TAG, "Fragment started ${hasPhoto} ${photoInProgress}")
        if (hasPhoto || photoInProgress) {
            tweetButton.isEnabled = true
        } else {
            // requestedPermission returns false only when the needed permissions are already
            // granted; otherwise the capture starts later from onRequestPermissionsResult.
            if (!requestedPermission()) {
                takePhoto()
            }
        }
        // Get quick updates
        TicketCodeAnalyzerService(MyApp.applicationContext()).queryPersonalRanking { personalRanking = it }
    }

    private fun takePhoto() {
        Log.v(TAG, "Take Photo")
        // Disabled while the capture runs; onActivityResult enables it again once the photo has
        // loaded.
        tweetButton.isEnabled = false
        this.lifecycleActivity?.let { activity ->
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                // Create the File where the photo should go
                val photoFile: File? = try {
                    // createTempFile adds random characters after the prefix, giving a name such
                    // as JPEG_<timestamp>_<digits>.jpg, so two captures within the same second
                    // still get distinct files.
                    createImageFile(activity)
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    try {
                        // An IllegalArgumentException from this call is caught below and only
                        // makes the button visible; the camera is then not started.
                        this.photoURI = SocialFileProvider.getUriForFile(
                            activity,
                            "com.solrodor.walkingchallenge.fileprovider",
                            it
                        )
                        // These facing extras are hints outside the ACTION_IMAGE_CAPTURE contract,
                        // so a camera app may honour any of them or none.
                        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)

                        // Try both ways to trigger selfie
                        takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)

                        // With EXTRA_OUTPUT set, the camera saves the full image to photoURI
                        // instead of returning a thumbnail in the result Intent, which is why
                        // onActivityResult never reads data.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        photoInProgress = true
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult under REQUEST_IMAGE_CAPTURE.
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                    } catch (e: IllegalArgumentException) {
                        tweetButton.visibility = View.VISIBLE
                    }
                } ?: run {
                    // No file to store the photo in
                    tweetButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shares the current photo through the host's plugin. With no photoURI the content goes out
     * with a null photo, and if rotation fails the unrotated capture is used instead.
     */
    private fun performShare() {
        (lifecycleActivity as? SocialMediaActivity)?.let { activity ->
            var photo: Uri? = photoURI
            photoURI?.also {
                val resolver = activity.contentResolver
                // On success this is the URI of a new MediaStore image, not photoURI.
                photo = rotateImageUp(it, resolver)
                if (photo == null) { photo = it }
            }
            activity.content.photo = photo

            // The completion lambda opens NotifyShareCompleteActivity with the outcome, any
            // message and the plugin label as title, then finishes the host activity.
            activity.plugin.performShare(activity.content, SocialMediaActivity.REQUEST_SHARE) { success: Boolean, message: String? ->
                val notifyIntent = Intent(context, NotifyShareCompleteActivity::class.java)
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                notifyIntent.putExtra("success", success)
                message?.let {
                    notifyIntent.putExtra("message", it)
                }
                notifyIntent.putExtra("title", activity.plugin.label)
                activity.startActivity(notifyIntent)

                activity.finish()
            }
        }
    }

    /** Create a temporary JPEG file in the app's pictures directory */
    @Throws(IOException::class)
    private fun createImageFile(activity: Activity): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    /**
     * Success loads the photo and shares it at once; any other result code finishes the host
     * activity. Other request codes only go through finishActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.v(TAG, "Received ${requestCode} result = ${resultCode}")
        // Runs for every result and closes any activity this host started under the same request
        // code that is still open.
        lifecycleActivity?.finishActivity(requestCode)
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> {
                // Cleared before the result code is checked, so onStart no longer treats a capture
                // as pending whatever the outcome.
                photoInProgress = false
                if (resultCode == Activity.RESULT_OK) {
                    Log.v(TAG, "Received photo from camera")
                    this.photoURI?.let { uri ->
                        try {
                            lifecycleActivity?.let { activity ->
                                Picasso.with(activity).load(uri).into(imageView)
                                hasPhoto = true
                                tweetButton.isEnabled = true
                                // Sharing starts straight after the capture, without a tap on the
                                // button.
                                performShare()
                            }
                        } catch (ex: FileNotFoundException) {
                            Log.e(TAG, "file not found", ex)
                        } catch (err: OutOfMemoryError) {
                            Log.e(TAG, "Out of Memory", err)
                        }
                    }
                } else {
                    Log.v(TAG, "No photo received from camera")
                    lifecycleActivity?.finish()
                }
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing tag defaults to NORMAL, every
     * other value (the flipped orientations included) gives 0, and a null stream also gives 0.
     */
    private fun exifRotation(uri: Uri, resolver: ContentResolver): Float {
        // The return inside use leaves the method and still closes the stream.
        resolver.openInputStream(uri)?.use { inputStream ->
            val exif = ExifInterface(inputStream)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        }
        return 0f
    }

    /**
     * Decodes the full image, scales and rotates it with rotateBitmap, and saves the result as a
     * new MediaStore image whose URI is returned. Any Throwable, including an OutOfMemoryError
     * while decoding, yields null, and performShare then falls back to the original URI.
     */
    private fun rotateImageUp(uri: Uri, resolver: ContentResolver): Uri? {
        try {
            val rotate = exifRotation(uri, resolver)
            Log.v(TAG, "Image orientation = $rotate")

            val source = MediaStore.Images.Media.getBitmap(resolver, uri)
            val bitmap = rotateBitmap(source, rotate)
            source.recycle()

            val path = MediaStore.Images.Media.insertImage(resolver, bitmap, null, null)
            return Uri.parse(path)
        } catch (err: Throwable) {
            Log.e(TAG, "Image rotation failed", err)
            return null
        }
    }

    /**
     * Halves both sides, then rotates, with filtering on. For a 4000×3000 source and 90 degrees,
     * the scale gives 2000×1500 and the rotation 1500×2000.
     */
    private fun rotateBitmap(source: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postScale(.5f, .5f)              // TODO: Scale down - Arbitrary?
        if (degrees != 0f) {
            matrix.postRotate(degrees)
        }
        val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        source.recycle()
        return bitmap
    }

    /**
     * Returns true when it has just asked for permissions, leaving takePhoto to
     * onRequestPermissionsResult, and false when everything needed is already granted. From API 29
     * only CAMERA is checked; below it WRITE_EXTERNAL_STORAGE and CAMERA are both checked and
     * requested.
     */
    private fun requestedPermission() : Boolean {
        //  AUTO REQUEST ON API Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    android.Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.v(TAG, "Requesting Camera permission")
                requestPermissions(
                    arrayOf(
                        android.Manifest.permission.CAMERA
                    ), REQUEST_PERMISSION
                )
                return true
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                ||
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        android.Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.v(TAG, "Requesting Write permission")
                // Order matters: onRequestPermissionsResult reads grantResults[0] and
                // grantResults[1] for these two entries in this order.
                requestPermissions(
                    arrayOf(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA
                    ), REQUEST_PERMISSION
                )
                return true
            }
        }
        return false
    }

    /**
     * requestCode is not compared, so any permission result reaching this fragment is handled as
     * the camera request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An empty array means the request was interrupted; nothing happens then, and the next
            // onStart asks again.
            if (grantResults.size < 1) { return }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                takePhoto()
            } else {
                lifecycleActivity?.finish()
            }
        } else {
            // Below API 29 both grants are needed, and a single denial finishes the host activity.
            if (grantResults.size < 2) { return }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhoto()
            } else {
                lifecycleActivity?.finish()
            }
        }
    }

    companion object {
        private const val TAG = "SocialMediaActivityFragment"

        /**
         * Matched in onActivityResult to pick out the camera result.
         */
        const val REQUEST_IMAGE_CAPTURE = 5729
        const val REQUEST_PERMISSION = 9999
    }
}
