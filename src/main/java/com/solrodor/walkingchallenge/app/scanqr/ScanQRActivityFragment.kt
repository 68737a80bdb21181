/*
 * Scans QR codes from a camera preview, or takes a typed code, and turns each code into an action
 * for the host activity. In automatic mode a MyCameraListener posts a repeating step on the main
 * looper that calls takePhoto. takePhoto captures a picture, decodes it to a bitmap and hands it
 * to getQRCodeDetails, which uses ML Kit, then passes any code to processQrCode on the UI thread.
 * processQrCode classifies the code offline and shows a dialog, opens the social media screen or
 * returns an error message. Manual mode shows a photo button instead, and setOperationMode swaps
 * the listeners whenever the mode changes.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.camerakit.CameraKitView
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.getLifecycleActivity
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.socialmedia.NotifyShareCompleteActivity
import com.solrodor.walkingchallenge.app.socialmedia.SocialMediaActivity

/**
 * Theme lookups and widget styling come from ThemeableFragment through getCurrentTheme and
 * themeWidget.
 */
class ScanQRActivityFragment : ThemeableFragment() {

    private lateinit var photoButton : Button

    /**
     * One instance is created per switch into automatic mode. onOpened arms the scan loop and
     * onStop disarms it, and each instance owns its own main-looper handler.
     */
    inner class MyCameraListener : CameraKitView.CameraListener, CameraKitView.PreviewListener {

        /**
         * Holds one scan step. Null means the loop is disarmed, and scheduleNextScan posts nothing
         * while it is null.
         */
        private var runnable : (()->Unit)? = null
        private var handler: Handler = Handler(Looper.getMainLooper())
        /**
         * The delay is counted from the moment the previous attempt reports no code. For example,
         * a result at t=0 ms leads to the next capture at t=1600 ms, so attempts never overlap.
         */
        private var scanInterval : Long = 1600 // Pause interval between scans


        override fun onOpened() {
            Log.v(TAG, "CAMERA OPENED")

            // Only the exact text "No QR code detected", which takePhoto sends, keeps the loop
            // running. Any other message stops it and shows an error. A successful scan calls no
            // callback at all, so the loop also ends there.
            runnable = {
                takePhoto { message ->
                    if (message != "No QR code detected") {
                        // Error, stop scanning and show message
                        showScanError(message)
                    } else {
                        // No QR code found, keep scanning
                        scheduleNextScan()
                    }
                }
            }

            // Start the scanning cycle
            scheduleNextScan()
        }

        override fun onClosed() {
            Log.v(TAG, "CAMERA CLOSED")
        }

        override fun onStart() {
            Log.v(TAG, "PREVIEW STARTED")
        }

        override fun onStop() {
            Log.v(TAG, "PREVIEW STOPPED")

            // Clear for next capture
            runnable = null
            // runnable is cleared before the queue is emptied. That way a capture already in
            // flight finds nothing to reschedule, and removeCallbacksAndMessages drops a step that
            // is already posted.
            handler.removeCallbacksAndMessages(null)
        }


        /**
         * The step is copied into a local first, so the null check and the post use the same
         * value. A posted step keeps that copy, so only removeCallbacksAndMessages can cancel it
         * after it is queued.
         */
        internal fun scheduleNextScan() {
            val r = runnable
            if (r != null) {
                handler.postDelayed({ r() }, scanInterval)
            }
        }
    }

    // This is true if the photo button is displayed
    private var manualMode : Boolean = false

    /**
     * The new mode is applied at once. setOperationMode reads progress and photoButton, so this
     * must not run before onCreateView has assigned them.
     */
    private fun setManualMode(value: Boolean) {
        manualMode = value
        setOperationMode()
    }

    fun toggleMode() {
        setManualMode(!manualMode)
    }

    /**
     * Assigned in onCreateView together with photoButton, inside the block that runs only when the
     * scanner view is found.
     */
    internal lateinit var progress : ProgressBar

    private var cameraKitView : CameraKitView? = null

    private var okDialog : Dialogs.OkDialog? = null
    private var errorDialog : Dialogs.ErrorDialog? = null

    /**
     * Set to true once a captured picture starts decoding, and any capture result that arrives
     * while it is true is dropped. It is reset at the start of each takePhoto call and whenever no
     * code is found.
     */
    internal var processing = false

    /**
     * The progress values 0, 25, 50, 75 and 100 mark the stages: reset, captured, decoded, code
     * found and no code found. fail receives "No QR code detected", "Photo capture failed" or an
     * error from processQrCode, and is never called on success. Both callers handle UI work
     * themselves, through runOnUiThread or a handler post.
     */
    internal fun takePhoto(fail:(message:String)->Unit) {
        Log.v(TAG, "Taking photo")

        progress.progress = 0
        processing = false

        // The capture request runs on AsyncTask's background executor, so the main-looper step
        // that calls takePhoto returns straight away.
        AsyncTask.execute {
            cameraKitView?.captureImage { _, pictureBytes ->
                Log.v(TAG, "Photo capture returned")

                if (processing) {
                    // Still processing previous picture, so ignore
                    return@captureImage
                }

                processing = true
                progress.progress = 25

                // A null byte array means the capture failed. That message differs from the
                // keep-scanning text, so the automatic loop stops and shows an error.
                if (pictureBytes != null) {
                    val bitmap = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.size)
                    Log.v(TAG, "Decoded photo")
                    progress.progress = 50

                    getQRCodeDetails(bitmap) { qrCode ->

                        if (qrCode != null) {
                            Log.v(TAG, "Detected QR code in photo: $qrCode")
                            progress.progress = 75
                            // processQrCode shows dialogs and starts activities, so it is run on
                            // the UI thread.
                            getLifecycleActivity()?.runOnUiThread {
                                val message = processQrCode(qrCode)
                                if (message != null) {
                                    logAnalytics("qr_code_fail", message)
                                    Log.v(TAG, message)
                                    fail(message)
                                }
                            }
                        } else {
                            // No QR code found, keep scanning
                            progress.progress = 100
                            Log.v(TAG, "No QR code detected in photo")
                            // processing is cleared here so the next capture is not dropped. The
                            // success path leaves it set.
                            processing = false
                            fail("No QR code detected")
                        }
                    }
                }
                else {
                    logAnalytics("qr_code_fail", "Photo capture failed")
                    Log.v(TAG, "Photo capture failed")
                    fail("Photo capture failed")
                }
            }
        }
    }

    /**
     * A new scanner client limited to QR codes is built on every call, and the bitmap is used with
     * rotation 0. An empty result gives null, and an ML Kit failure is logged and also gives null,
     * so both count as "no code". The client is closed in the complete listener, which runs after
     * either outcome.
     */
    private fun getQRCodeDetails(bitmap:Bitmap, completion: (qrCode: String?) -> Unit) {

        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()

        val image = InputImage.fromBitmap(bitmap, 0)

        val scanner = BarcodeScanning.getClient(options)

        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                Log.v(TAG, "Got barcode " + barcodes)

                var qrCode : String? = null
                // The loop keeps overwriting qrCode, so the last barcode wins. For example, if
                // codes "A" and "B" are found in that order, completion gets "B".
                for (barcode in barcodes) {
                    qrCode = barcode.displayValue
                }
                completion(qrCode)
            }
            .addOnFailureListener {
                Log.e(TAG, it.message, it)
                completion(null)
            }
            .addOnCompleteListener { scanner.close() }
    }

    /**
     * Builds the view, turns on the text input and submit button when the theme sets
     * scanUsesTextInput, configures the camera and wires the buttons. It then applies the current
     * mode through setOperationMode.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_scan_qr, container, false)

        handleBranding(view)

        val submitButton = view.findViewById<Button>(R.id.submitButton)
        val textInput = view.findViewById<View>(R.id.ticketTextInput) as TextView
        val theme = getCurrentTheme()

        if (theme != null && theme.scanUsesTextInput) {
            // Text input mode
            textInput.visibility = View.VISIBLE
            submitButton.visibility = View.VISIBLE
        }

        cameraKitView = view.findViewById(R.id.scanner)
        cameraKitView?.let { cam ->
            cam.setFacing(0)
            cam.setFocus(2)
            cam.setSensorPreset(15)
            // Captures at 0.5 megapixels, so each bitmap that is decoded and passed to ML Kit
            // stays small.
            cam.setImageMegaPixels(0.5f)

            progress = view.findViewById(R.id.progressBar)

            photoButton = view.findViewById(R.id.photoButton)
            // A single manual capture. Unlike the automatic loop, every message, including "No QR
            // code detected", is shown as an error dialog.
            photoButton.setOnClickListener {
                takePhoto { message ->
                    // Error, stop scanning and show message
                    // Call on MAIN thread!
                    getLifecycleActivity()?.runOnUiThread {
                        showScanError(message)
                    }
                }
            }
        }

        // This must come after progress and photoButton are assigned above, because
        // setOperationMode reads both.
        setOperationMode()

        themeWidget(progress)
        themeWidget(photoButton)

        // Empty input is ignored. On failure the message is shown in an OkDialog whose delegate
        // does nothing, so the screen stays open for another try. The dialogs for a successful
        // code come from processQrCode itself.
        submitButton.setOnClickListener {
            val code = textInput.text.toString()
            if (code.isNotEmpty()) {
                val message = processQrCode(code)
                if (message != null) {
                    // Call on MAIN thread!
                    getLifecycleActivity()?.runOnUiThread {
                        okDialog = Dialogs.OkDialog().setMessage(getCurrentTheme()?.scanTitle.orEmpty(), message)
                        okDialog?.setDelegate(object: Dialogs.DialogDelegate {
                            override fun onOk() {
                            }

                            override fun onCancel() {
                            }
                        })
                        logAnalytics("qr_code_manual")
                        getLifecycleActivity()?.let { act ->
                            okDialog?.show(act.supportFragmentManager, "ANALYZE_ERROR")
                        }
                    }
                }
            }
        }

        themeWidget(submitButton)

        return view
    }

    /**
     * First stops the current preview listener, which clears its scan step and pending posts. In
     * automatic mode it then installs a fresh MyCameraListener as both preview and camera
     * listener. In manual mode no new listener is installed.
     */
    private fun setOperationMode() {
        val visible = if (manualMode) View.VISIBLE else View.GONE
        progress.visibility = visible
        photoButton.visibility = visible

        // Make sure the camera stops, before restarting it.
        cameraKitView?.previewListener?.onStop()

        if (!manualMode) {
            cameraKitView?.let { cam ->
                val myCameraEventListener = MyCameraListener()
                cam.previewListener = myCameraEventListener
                cam.cameraListener = myCameraEventListener
                cam.errorListener = object : CameraKitView.ErrorListener {
                    override fun onError(p0: CameraKitView?, error: CameraKitView.CameraException?) {
                        Log.e(TAG, "Camera error", error)
                    }

                }
                cam.previewListener?.onStart()
                // A camera already open calls no onOpened on the new listener, so its scan loop starts here.
                if (isResumed) myCameraEventListener.onOpened()
            }
        }
        // The bar is reset now and again 1500 ms later on the main looper. A stage value written
        // in between by a capture that was already running is overwritten.
        progress.progress = 0
        Handler(Looper.getMainLooper()).postDelayed({
            progress.progress = 0
        }, 1500)
    }


    /**
     * The footer is hidden when no footer image URL is available, including when there is no
     * theme. The instructions text is replaced only when the theme provides one, otherwise the
     * layout's own text stays.
     */
    private fun handleBranding(rootView: View) {

        if (getCurrentTheme()?.brandingFooterImageURL == null) {
            rootView.findViewById<View>(R.id.brandingFooter).visibility = View.GONE
        }
        if (getCurrentTheme()?.scanInstructions != null) {
            val instructions = rootView.findViewById<View>(R.id.instructions) as TextView
            instructions.setText(getCurrentTheme()?.scanInstructions)
        }
    }

    /**
     * Returns true only when a request has just been issued, which defers the camera start to
     * onRequestPermissionsResult. Returns false when permission is already granted or there is no
     * context.
     */
    private fun requestedCameraPermission () : Boolean {
        // Request permissions to use the camera
        if (context == null) {
            return false
        }
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Requesting Camera permission")
            requestPermissions(arrayOf(android.Manifest.permission.CAMERA), PERMISSION_CAMERA)
            return true
        } else {
            return false
        }
    }

    override fun onStart() {
        super.onStart()

        // If a permission request is pending, the camera is started later, from
        // onRequestPermissionsResult.
        if (!requestedCameraPermission()) {
            cameraKitView?.onStart()
        }
    }
    override fun onStop() {
        cameraKitView?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // After the reference is dropped, every later cameraKitView call, including those in
        // setOperationMode, is skipped by the safe calls.
        cameraKitView?.onStop()
        cameraKitView = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        cameraKitView?.onResume()
    }

    override fun onPause() {
        cameraKitView?.onPause()
        super.onPause()
    }


    /**
     * Called with the result of the camera permission request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.v(TAG, "Permissions granted: " + permissions + ", " + grantResults)

        // The view receives the result first. The camera is then started without checking
        // requestCode or grantResults.
        cameraKitView?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraKitView?.onStart()
    }

    /**
     * Returns an error message for the caller to show, or null when the code was handled or needs
     * nothing further. Codes starting with "social:" are rejected before any analysis. Regular
     * codes create a ticket for the current user's active attendance (null when there is no user)
     * and show a dialog whose OK finishes the activity. Error and Ignore codes become messages,
     * and Twitter codes open SocialMediaActivity for a result.
     */
    internal fun processQrCode(qrCode: String): String? {

        // Returns an error message, or null if processing was ok.

        if (context == null) {
            return  "No context"
        }

        // For example, "social:abc" returns the connect-screen message without creating the
        // analyzer service.
        if (qrCode.startsWith("social:")) {

            return "You scanned a connect QR code, please use the connect screen"
        } else {
            val analyzerService = TicketCodeAnalyzerService(requireContext())
            // Only a failure reported by the service has a visible effect: it fills the progress
            // bar.
            analyzerService.setServiceDelegate(object: ServiceDelegate {
                override fun serviceProgress(service: AbstractService, p: Int) {
                }

                override fun serviceFinished(service: AbstractService) {
                }

                override fun serviceFailed(service: AbstractService, message: String) {
                    progress.progress = 100
                }
            })
            val ticketCodeType = analyzerService.analyzeCodeOffline(qrCode)

            if (ticketCodeType is TicketCodeType.Regular) {

                val codeAnalyzer = TicketCodeAnalysis()
                // Record step count ticket
                val user = UserService(MyApp.applicationContext()).currentUser

                codeAnalyzer.createTicket(ticketCodeType, user?.activeAttendance)

                // Call on MAIN thread!
                getLifecycleActivity()?.runOnUiThread {
                    // A second TicketCodeAnalysis instance is used just to build the dialog text
                    // from the same ticket code type.
                    okDialog = Dialogs.OkDialog().setMessage(getCurrentTheme()?.scanTitle.orEmpty(), TicketCodeAnalysis().scanMessage(ticketCodeType))
                    okDialog?.setDelegate(object: Dialogs.DialogDelegate {
                        override fun onOk() {
                            // All done
                            getLifecycleActivity()?.finish()
                        }

                        override fun onCancel() {
                        }
                    })
                    logAnalytics("qr_code_regular")
                    getLifecycleActivity()?.let { act ->
                        okDialog?.show(act.supportFragmentManager, "ANALYZE_ERROR")
                    }
                }
                return null
            }
            if (ticketCodeType is TicketCodeType.Error) {
                return ticketCodeType.message
            }
            if (ticketCodeType is TicketCodeType.Twitter) {
                // Bring up twitter interface to complete the share
                getLifecycleActivity()?.let { activity ->
                    logAnalytics("qr_code_twitter")
                    // The code type is stored in a static field on NotifyShareCompleteActivity
                    // before the launch, in addition to the intent extras below.
                    NotifyShareCompleteActivity.mostRecentTicketCodeType = ticketCodeType
                    val showTwitterActivity = Intent(activity, SocialMediaActivity::class.java)
                    showTwitterActivity.putExtra("twitterHandle", ticketCodeType.ticketCode?.twitterHandle)
                    showTwitterActivity.putExtra("twitterHashtag", ticketCodeType.ticketCode?.twitterHashtag)
                    showTwitterActivity.putExtra("twitterText", ticketCodeType.ticketCode?.descr)
                    val booster = ticketCodeType.booster
                    // The booster extra is added only when present and is passed as an Int.
                    if (booster != null) {
                        showTwitterActivity.putExtra("booster", booster.toInt())
                    }

                    startActivityForResult(showTwitterActivity, REQUEST_TWITTER)
                }
                // Null is returned even when there is no activity and nothing was launched.
                return null
            } else if (ticketCodeType is TicketCodeType.Ignore) {
                return TicketCodeAnalysis().scanMessage(ticketCodeType)
            } else if (ticketCodeType is TicketCodeType.Social) {
                // Shouldn't get here, since filtered earlier, but handle it just in case.
                return "You scanned a connect QR code, please use the connect screen"
            }
        }

        return null
    }

    /**
     * requestCode and resultCode are only logged. Any result, including a cancelled share,
     * finishes the host activity.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Log.v(TAG, "Received " + requestCode + " result = " + resultCode)
        logAnalytics("qr_code_twitter_done")
        // Mission complete
        getLifecycleActivity()?.finish()
    }

    /**
     * Returns at once when there is no activity. On the UI thread it skips showing anything if an
     * error dialog is already visible, so repeated failures do not stack dialogs. OK leaves the
     * screen open, and Cancel resets the bar and finishes the activity.
     */
    internal fun showScanError(message:String) {
        if (getLifecycleActivity() == null) {
            return
        }

        // Call on MAIN thread!
        getLifecycleActivity()?.runOnUiThread {
            if (errorDialog != null && errorDialog?.dialog != null && errorDialog!!.dialog!!.isShowing) {
                return@runOnUiThread
            }

            errorDialog = Dialogs.ErrorDialog()
            errorDialog?.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    // Do nothing.
                }

                override fun onCancel() {
                    progress.progress = 0
                    getLifecycleActivity()?.finish()
                }
            })

            getLifecycleActivity()?.let { act ->
                errorDialog?.setErrorMessage(getCurrentTheme()?.scanTitle.orEmpty(), message, false)?.show(act.supportFragmentManager, "ANALYZE_ERROR")
            }
        }
    }

    internal fun logAnalytics(event: String, message: String? = null) {
    }

    companion object {
        private const val PERMISSION_CAMERA = 1234 // Any 16 bit value is OK.

        /**
         * Passed to startActivityForResult when SocialMediaActivity is opened.
         */
        const val REQUEST_TWITTER = 526 // Any 16 bit value is OK.

        internal const val TAG = "ScanQRActivityFragment"
    }
}
