package com.solrodor.devices

import android.app.Activity
import android.content.Intent
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.WebViewActivity
import com.solrodor.model.HekaBackend
import java.util.Date

/**
 * A tracker whose steps go from its own cloud to the event's server, so the app reads none.
 * Linking opens the server's link page in WebViewActivity (request code 5729); the host's
 * onActivityResult then calls callPendingConnectionHandler.
 */
open class Garmin(private val activity: Activity) : StepTracker, ConnectedDevice, ServerConnectedTracker {

    companion object {
        const val NAME = "Garmin"
        val ICON = ImageHelper.getResId("garmin_logo")
        const val CONNECT_REQUEST = 5729
        const val LINK_PATH = "/garmin/link"
        const val LINKED_PATH = "/garmin/linked"
    }

    override var delegate: StepTrackerDelegate? = null
    override val name: String
        get() = NAME
    override val address: String
        get() = ""
    override val proximity: Int
        get() = 0
    override val timeLastSeen: Date
        get() = Date()
    override var isConnected = false

    private var pendingHandler: DeviceConnectionHandler? = null

    /**
     * The link lives on the server, so connecting completes at once.
     */
    override fun connect(handler: DeviceConnectionHandler?) {
        isConnected = true
        handler?.onComplete(this)
    }

    /**
     * With link set, the link page opens and handler waits for callPendingConnectionHandler.
     */
    fun connect(handler: DeviceConnectionHandler?, link: Boolean) {
        if (!link) {
            connect(handler)
            return
        }
        pendingHandler = handler
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("Title", NAME)
        intent.putExtra("ContentUrl", HekaBackend.DEFAULT.absoluteUrl(LINK_PATH))
        intent.putExtra("SuccessUrl", HekaBackend.DEFAULT.absoluteUrl(LINKED_PATH))
        activity.startActivityForResult(intent, CONNECT_REQUEST)
    }

    override fun callPendingConnectionHandler() {
        isConnected = true
        val handler = pendingHandler
        pendingHandler = null
        handler?.onComplete(this)
    }

    override fun disconnect() {
        isConnected = false
    }

    fun disconnect(handler: DeviceConnectionHandler) {
        disconnect()
        handler.onComplete(this)
    }

    override fun providesIntradaySteps(): Boolean {
        return false
    }

    override fun reset() {}

    override fun startReadPedometerHistory(fromDate: Date) {
        delegate?.historyStepsProgress(this, 0.0, 0)
        delegate?.historyStepsProgress(this, 1.0, 0)
        delegate?.historyStepsExtracted(this, ArrayList(), Date())
    }

    override fun stopReadPedometer() {}

    override fun buzzer(on: Boolean) {}
}
