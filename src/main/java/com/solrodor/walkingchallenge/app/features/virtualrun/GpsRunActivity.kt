/*
 * Runs a GPS-tracked run screen tied to a ticket code and turns a completed, valid run into a
 * ticket grant. onCreate resolves the ticket code from the intent and builds the Compose UI, while
 * onStart and onStop forward the lifecycle to the view model. The composables observe the view
 * model's LiveData to enable buttons and show time, distance and feedback. Starting a run first
 * checks location permission, and if neither permission is held the run starts from the permission
 * callback instead. Submit passes the final time, formatted by Chrono, to grantTicket.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.solrodor.helpers.Chrono
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.composeui.BrandingFooter
import com.solrodor.walkingchallenge.app.composeui.BrandingHeader
import com.solrodor.walkingchallenge.app.composeui.HkButton
import com.solrodor.walkingchallenge.app.features.virtualrun.ui.main.GpsRunViewModel
import kotlinx.coroutines.launch

class GpsRunActivity : ThemeableActivity(), RequiresTicketCode {

    override val viewModel by viewModels<GpsRunViewModel>()

    override val fragmentActivity: FragmentActivity
        get() = this

    /**
     * Both dialog slots start null and this class never assigns them itself.
     */
    override var okDialog: Dialogs.OkDialog? = null

    override var errorDialog: Dialogs.ErrorDialog? = null

    companion object {
        private const val TAG = "GpsRunActivity"
        /**
         * onRequestPermissionsResult matches this value to tell this request apart from any other
         * permission request the activity receives.
         */
        private const val PERMISSIONS_REQUEST_CODE = 77252
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Without the extra, ticketCode keeps the view model's own value and the title is not
        // changed.
        val ticketCodeName = intent.getStringExtra("ticket_code_name")
        if (ticketCodeName != null) {
            viewModel.ticketCode = TicketService().findTicketCodeByName(ticketCodeName)
            // The safe call keeps the label lookup from failing when findTicketCodeByName yields
            // no ticket code.
            title = viewModel.ticketCode?.label
        }

        setContent {
            MainPage()
        }
    }

    override fun onStart() {
        super.onStart()
        // The lambda given to verifyTicket marks the ticket invalid, and Submit stays disabled
        // while that flag is false.
        verifyTicket { viewModel.setTicketValid(false) }
        // The call runs in lifecycleScope, so it is cancelled with the activity's lifecycle and
        // may finish after onStart returns.
        lifecycleScope.launch { viewModel.onStart(this@GpsRunActivity) }
    }

    override fun onStop() {
        super.onStop()
        // Because it is launched, the view model's stop work may complete after onStop has already
        // returned.
        lifecycleScope.launch { viewModel.onStop(this@GpsRunActivity) }
    }


    @Composable
    fun MainPage() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BrandingHeader(modifier = Modifier.fillMaxWidth())
            // The five equal-weight spacers split the leftover height evenly between the sections.
            Spacer(modifier = Modifier.weight(1f))
            Instructions()
            Spacer(modifier = Modifier.weight(1f))
            Controls()
            Dashboard()
            Spacer(modifier = Modifier.weight(1f))
            Feedback()
            Spacer(modifier = Modifier.weight(1f))
            Submit()
            Spacer(modifier = Modifier.weight(1f))
            BrandingFooter()
        }
    }

    @Composable
    fun Instructions() {
        // Nothing is drawn when the ticket code or its description is null.
        viewModel.ticketCode?.descr?.let { Text(text = it, fontSize = 16.sp, textAlign = TextAlign.Center) }
    }

    @Composable
    fun Controls() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            HkButton(
                text = "Start",
                isEnabled = viewModel.state.map { it == GpsDistanceTrackerState.STOPPED || it == GpsDistanceTrackerState.COMPLETED }.observeAsState(true).value,
                onClick = { startGpsRun() }
            )

            HkButton(
                text = "Cancel",
                isEnabled = viewModel.state.map { it == GpsDistanceTrackerState.STARTED }.observeAsState(false).value,
                onClick = { viewModel.onRunCancel() }
            )
        }
    }

    @Composable
    fun Dashboard() {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // These placeholders show until elapsedTime and distance first emit.
            val elapsedTime = viewModel.elapsedTime.observeAsState("0 s")
            val distance = viewModel.distance.observeAsState("0 m")
            Card(modifier = Modifier.width(120.dp)) {
                Text(text = elapsedTime.value, modifier = Modifier.padding(16.dp), fontSize = 18.sp, textAlign = TextAlign.Center)
            }
            Card(modifier = Modifier.width(120.dp)) {
                Text(text = distance.value, modifier = Modifier.padding(16.dp), fontSize = 18.sp, textAlign = TextAlign.Right)
            }
            }
    }

    @Composable
    fun Feedback() {
        val state = viewModel.feedbackState.observeAsState("")
        Text(text = state.value, fontSize = 16.sp, textAlign = TextAlign.Center, maxLines = 3)
    }

    @Composable
    fun Submit() {
        // Submit needs all three flags true, and each defaults to false. For example, a COMPLETED
        // run with a valid chrono stays blocked if verifyTicket marked the ticket invalid.
        val enabled = viewModel.state.map { it == GpsDistanceTrackerState.COMPLETED }.observeAsState(false)
        val validChrono = viewModel.validChrono.observeAsState(false)
        val ticketIsValid = viewModel.ticketIsValid.observeAsState(false)

        HkButton(
            text = "Submit",
            isEnabled = enabled.value && validChrono.value && ticketIsValid.value,
            onClick = { submitChrono() }
        )
    }

    private fun submitChrono() {
        // When finalTime has no value, nothing is submitted.
        viewModel.finalTime.value?.let { grantTicket(Chrono(it).description) }
    }

    private fun startGpsRun() {
        // The request is made only when both permissions are missing. Holding either one starts
        // the run at once.
        if (
            ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {

            Log.e(TAG, "Permission not set")
            requestPermissions(
                arrayOf(
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION,
                ),
                PERMISSIONS_REQUEST_CODE
            )
        } else {
            viewModel.onRunStart()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Either location permission is enough to start the run
            if (grantResults.size == 2 && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                Log.i(TAG, "Permissions granted")
                viewModel.onRunStart()
            }
        }
    }
}
