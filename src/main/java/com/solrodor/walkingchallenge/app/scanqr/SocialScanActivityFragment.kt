/*
 * Shows a two-tab screen: one tab displays the current user's social QR code, decoded from a
 * Base64 data URI, and the other repeatedly captures camera photos, runs ML Kit QR detection on
 * them and analyzes any code found offline. Switching tabs starts or stops the inner listener's
 * scan loop, which posts a capture on the main looper every 1600 ms. takePhoto reports through a
 * callback: null means the code was accepted, "No QR code detected" schedules the next capture,
 * and any other message opens an error dialog. Camera lifecycle calls are forwarded from the
 * fragment, and the camera start waits for the permission result when permission is missing.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.camerakit.CameraKitView
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

/**
 * Social QR UI screen (scan look)
 */
class SocialScanActivityFragment : ThemeableFragment() {

    companion object {
        const val TAG = "SocialScanActivityFragment"
        /**
         * Request code passed to requestPermissions; the result is forwarded unchanged to the
         * camera view in onRequestPermissionsResult.
         */
        private const val PERMISSION_CAMERA = 4321
    }

    private lateinit var tabHost: TabHost
    private lateinit var tabInstructions: TextView
    private lateinit var cameraKitView: CameraKitView
    private lateinit var socialQrCode: ImageView

    /**
     * Lazy, so getString runs only on first use, after the fragment is attached.
     */
    private val qrModeText by lazy { getString(R.string.connect_qr_mode_text) }
    private val scanModeText by lazy { getString(R.string.connect_scan_mode_text) }
    /**
     * Kept so showScanError can see whether an error dialog is already showing and avoid opening a
     * second one.
     */
    private var errorDialog: Dialogs.ErrorDialog? = null
    private var okDialog: Dialogs.OkDialog? = null

    /**
     * Set once a captured photo starts decoding and detection, so captures arriving meanwhile are
     * ignored; takePhoto and the no-code path reset it.
     */
    var processing = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_social_scan, container, false)

        tabHost = view.findViewById(R.id.tabHost)
        tabInstructions = view.findViewById(R.id.tabInstructions)
        socialQrCode = view.findViewById(R.id.socialQrCode)
        cameraKitView = view.findViewById(R.id.scanner)

        tabHost.setup()

        // The tag strings are compared in the tab-change listener below, so "QRCode" must match
        // there if renamed.
        var spec = tabHost.newTabSpec("QRCode")
        spec.setContent(R.id.tab1)
        spec.setIndicator(getString(R.string.connect_qr_code_tab))
        tabHost.addTab(spec)
        spec = tabHost.newTabSpec("Scan")
        spec.setContent(R.id.tab2)
        spec.setIndicator(getString(R.string.connect_scan_tab))
        tabHost.addTab(spec)

        themeWidget(tabHost)

        // The QR code tab is first and shown initially; no scanning happens until the user
        // switches to the Scan tab.
        initQrCodeTab()

        tabHost.setOnTabChangedListener { tabId: String ->
            if (tabId == "QRCode") {
                initQrCodeTab()
            } else {
                initScanTab()
            }
        }

        cameraKitView.facing = 0
        cameraKitView.focus = 2
        cameraKitView.sensorPreset = 15
        // Captures are requested at half a megapixel, which keeps each decode and detection pass
        // small.
        cameraKitView.setImageMegaPixels(0.5f)

        val theme = getCurrentTheme()
        // isNullOrBlank on the safe-call chain hides the footer both when there is no theme and
        // when its image is blank.
        if (theme?.brandingFooterImage.isNullOrBlank()) {
            val brandingFooter = view.findViewById<View>(R.id.brandingFooter)
            brandingFooter.visibility = View.GONE
        }

        return view
    }

    /**
     * Stopping the preview listener clears its runnable and pending posts, so no photos are taken
     * while the user's own code is displayed.
     */
    private fun initQrCodeTab() {
        Log.v(TAG, "Init QR Code Tab")

        // Stop the scanner
        cameraKitView.previewListener?.onStop()

        tabInstructions.setText(qrModeText)

        val context = this.context
        if (context != null) {
            val userService = UserService(context)
            val user = userService.currentUser
            val attendance = user?.activeAttendance
            // A missing user, attendance or code leaves the image view as it was; a value with no
            // comma would make split(',')[1] throw.
            attendance?.socialQrCode?.apply {
                // Data URI: the Base64 payload follows the comma
                val imageBase64 = split(',')[1]
                val imageBytes = Base64.decode(imageBase64, Base64.DEFAULT)
                val imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                socialQrCode.setImageBitmap(imageBitmap)
            }
        }
    }

    private fun initScanTab() {
        Log.v(TAG, "Init Scan Tab")

        tabInstructions.setText(scanModeText)

        // A new listener is built each time the Scan tab is chosen; the previous one is stopped
        // first so only one loop ever posts captures, and the same object serves as both preview
        // and camera listener.
        val listener = MyCameraListener(cameraKitView)
        cameraKitView.previewListener?.onStop()
        cameraKitView.previewListener = listener
        cameraKitView.cameraListener = listener
        cameraKitView.errorListener = CameraKitView.ErrorListener { cameraKitView, e ->
            Log.e(TAG, "Camera error", e)
        }

        // Starts the loop directly; the first capture runs only after scanInterval has elapsed.
        listener.onStart()
    }

    override fun onStart() {
        super.onStart()
        Log.v(TAG, "start")
        // When a permission request is issued, starting the camera is left to
        // onRequestPermissionsResult.
        if (!requestedCameraPermission()) {
            cameraKitView.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.v(TAG, "resume")
        cameraKitView.onResume()
    }

    override fun onPause() {
        Log.v(TAG, "pause")
        cameraKitView.onPause()
        super.onPause()
    }

    override fun onStop() {
        Log.v(TAG, "stop")
        cameraKitView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        Log.v(TAG, "destroy")
        cameraKitView.onStop()
        super.onDestroy()
    }

    /**
     * Returns true when permission was missing and a request was issued, false when it is already
     * granted.
     */
    private fun requestedCameraPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Requesting Camera permission")
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
            true
        } else {
            false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.v(TAG, "Permissions granted: $permissions, $grantResults")
        // The result is forwarded so the camera view can react to it, then the camera is started
        // as onStart would have done.
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraKitView.onStart()
    }

    inner class MyCameraListener(val cameraView: CameraKitView) : CameraKitView.CameraListener, CameraKitView.PreviewListener {
        /**
         * Main-looper handler, so every scheduled capture and removal happens on the UI thread.
         */
        private var handler = Handler(Looper.getMainLooper())
        /**
         * A non-null runnable marks the loop as running: onStart returns early while it is set,
         * and onStop clears it together with any pending post.
         */
        private var runnable: (() -> Unit)? = null
        private var scanInterval = 1600L

        override fun onOpened() {
            Log.v(TAG, "CAMERA OPENED")
        }

        override fun onClosed() {
            Log.v(TAG, "CAMERA CLOSED")
        }

        override fun onStart() {
            Log.v(TAG, "PREVIEW STARTED")
            if (runnable != null) {
                Log.v(TAG, "Already running")
                return
            }
            // Only the no-code outcome schedules another capture; an accepted code or an error
            // ends the loop until onStart is called again.
            runnable = {
                takePhoto { e: String? ->
                    if (e == null) {
                        // Do nothing
                    } else if (e == "No QR code detected") {
                        // Schedule next photo
                        scheduleNextScan()
                    } else {
                        // Show error dialog
                        showScanError(e)
                    }
                }
            }
            scheduleNextScan()
        }

        override fun onStop() {
            Log.v(TAG, "PREVIEW STOPPED")
            runnable = null
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Posts at most one delayed run per call; after onStop the runnable is null, so nothing
         * new is posted.
         */
        fun scheduleNextScan() {
            runnable?.apply {
                handler.postDelayed({
                    this()
                }, scanInterval)
            }
        }
    }

    /**
     * Does nothing once the fragment has no activity; both dialog buttons finish the activity,
     * ending the screen after an error.
     */
    fun showScanError(message: String) {
        if (lifecycleActivity == null) {
            return
        }

        lifecycleActivity?.runOnUiThread {
            // A new dialog is created only when none exists or the previous one is no longer
            // showing.
            if (errorDialog == null || errorDialog?.dialog == null || !errorDialog?.dialog!!.isShowing) {
                errorDialog = Dialogs.ErrorDialog()
                errorDialog!!.delegate = object : Dialogs.DialogDelegate {
                    override fun onOk() {
                        lifecycleActivity?.finish()
                    }
                    override fun onCancel() {
                        lifecycleActivity?.finish()
                    }
                }
                lifecycleActivity?.apply {
                    errorDialog?.setErrorMessage("Connect error", message, false)?.show(
                        this.supportFragmentManager,
                        "ANALYZE_ERROR"
                    )
                }
            }
        }
    }

    /**
     * Take a photo and process it
     */
    fun takePhoto(fail: (error: String?) -> Unit) {
        Log.v(TAG, "Taking photo")

        processing = false

        // The capture request leaves the calling main thread; results come back through the
        // captureImage callback.
        AsyncTask.execute {
            cameraKitView.captureImage { cameraKitView, bytes ->
                Log.v(TAG, "Photo capture returned")
                if (processing) {
                    // Ignore captures that arrive while a previous one is still being processed
                    Log.v(TAG, "Still processing")
                } else {
                    processing = true
                    val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    Log.v(TAG, "Decoded photo")
                    // ML Kit task listeners registered without an executor run on the main thread,
                    // so the completion below runs there.
                    getQRCodeDetails(bmp) { code ->
                        if (code != null) {
                            Log.v(TAG, "Detected QR code in photo: $code")
                            // If the activity is gone, the callback is never called and the loop
                            // does not reschedule.
                            lifecycleActivity?.runOnUiThread {
                                val okFailMsg = qrCodeProcessed(code)
                                if (okFailMsg == null) {
                                    fail(null)
                                } else {
                                    Log.v(TAG, okFailMsg)
                                    fail(okFailMsg)
                                }
                            }
                        } else {
                            Log.v(TAG, "No QR code detected in photo")
                            // Reset so the next scheduled capture is processed rather than treated
                            // as still in progress.
                            processing = false
                            fail("No QR code detected")
                        }
                    }
                }
            }
        }
    }

    /**
     * Use QR code detection library to get QR code from Bitmap image
     */
    private fun getQRCodeDetails(bmp: Bitmap, completion: (code: String?) -> Unit) {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        // Rotation 0: the bitmap is analyzed exactly as decoded.
        val detectionImage = InputImage.fromBitmap(bmp, 0)

        // A new scanner client is created for every photo and closed once its task completes.
        val scanner = BarcodeScanning.getClient(options)
        scanner.process(detectionImage)
            .addOnSuccessListener { barcodes ->
                Log.v(TAG, "Got barcode $barcodes")
                var displayValue: String? = null
                // With several QR codes the last one's displayValue wins; an empty list leaves
                // null, which takePhoto treats as no code detected.
                for (barcode in barcodes) {
                    displayValue = barcode.displayValue
                }
                completion(displayValue)
            }.addOnFailureListener { e ->
                Log.e(TAG, e.message, e)
                completion(null)
            }.addOnCompleteListener { scanner.close() }
    }

    /**
     * Returns an error message, or null when the code was accepted
     */
    fun qrCodeProcessed(qrCode: String) : String? {
        // A detached fragment reports an error message instead of analyzing the code.
        val context = this.context ?: return "No context"
        Log.v(TAG, "Processing QR code $qrCode")

        val analyzerService = TicketCodeAnalyzerService(requireContext())
        // The analysis is offline and returned synchronously, so the empty delegate receives no
        // results that are needed here.
        analyzerService.setServiceDelegate(object : ServiceDelegate {})
        val analysis = analyzerService.analyzeCodeOffline(qrCode)
        // A Social code creates a ticket and shows a confirmation, returning null; an Error code
        // returns its own message; any other type returns a generic message.
        when (analysis) {
            is TicketCodeType.Social -> {
                lifecycleActivity?.runOnUiThread {
                    val ticketAnalysis = TicketCodeAnalysis()
                    val userService = UserService(MyApp.applicationContext())
                    val user = userService.currentUser
                    ticketAnalysis.createTicket(analysis, user?.activeAttendance)

                    // The dialog title is the activity's title, or "Connected" when it has none;
                    // OK finishes the activity, while cancel keeps it open with scanning already
                    // stopped.
                    okDialog = Dialogs.OkDialog()
                        .setMessage(lifecycleActivity?.title?.toString() ?: "Connected",
                            TicketCodeAnalysis().scanMessage(analysis))
                    okDialog?.delegate = object : Dialogs.DialogDelegate {
                        override fun onOk() {
                            lifecycleActivity?.finish()
                        }
                        override fun onCancel() {
                        }
                    }
                    lifecycleActivity?.apply {
                        okDialog?.show(this.supportFragmentManager, "ANALYZE_ERROR")
                    }
                }
            }
            is TicketCodeType.Error -> {
                return analysis.message
            }
            else -> {
                return "Invalid connect QR code"
            }
        }

        // Reached only for a Social code, which tells takePhoto's caller the code was accepted.
        return null
    }
}
