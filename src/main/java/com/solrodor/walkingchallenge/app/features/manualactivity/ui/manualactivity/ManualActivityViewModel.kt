/*
 * Loads the choices for a manual activity from a CSV whose address the ticket code carries. Assign
 * ticketCode before calling load(); if it or its URL is null, load() does nothing and choices
 * stays an empty list.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solrodor.helpers.ManualEntry
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode
import com.solrodor.walkingchallenge.app.features.manualactivity.ManualActivityCsvParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManualActivityViewModel : ViewModel(), TicketCodeViewModel {
    override var ticketCode: TicketCode? = null


    override var needsTicketAward: Boolean = true
    override var needsTicketVerification: Boolean = true

    /**
     * Starts as an empty list, so observers see a non-null value before any parse finishes.
     */
    private var choices = MutableLiveData<List<Pair<String, Int>>>(ArrayList<Pair<String, Int>>())
    fun getChoices() = choices
    private var selectedManualActivity: ManualEntry? = null
    fun getSelectedManualActivity() = selectedManualActivity


    fun load() {
        viewModelScope.launch {
            ticketCode?.configCsvURL?.let {
                // download csv
                withContext(Dispatchers.IO) {
                    ManualActivityCsvParser.parse(it) { manualActivities ->
                        Log.v(TAG, "parsed")
                        // Set in the same callback that posts choices, so it stays null until then
                        // and should be read only after choices changes.
                        selectedManualActivity = ManualEntry(manualActivities)
                        choices.postValue(manualActivities)
                    }
                }

            }
        }
    }



    companion object {
        val TAG = "ManualActivityViewModel"
    }
}
