/*
 * Fills a list of hotels from the CSV address given by the current theme. Once the view exists and
 * an activity is present, a coroutine tied to the view's lifecycle builds HotelMapAdapter on the
 * IO dispatcher, then sets it on the ListView on the main thread. If the theme or its hotel URL is
 * null, the coroutine returns early and the list gets no adapter.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HotelMapActivityFragment : ThemeableFragment() {
    companion object {
        private const val TAG = "HotelMapActivityFragment"
    }

    private var listView: ListView? = null

    private var adapter: HotelMapAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_hotel_map, container, false)

        lifecycleActivity ?: return view
        listView = view.findViewById<View>(R.id.hotelList) as ListView

        // Tied to the view's lifecycle, so the work is cancelled when the view is destroyed and is
        // never attached to a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            val theme = getCurrentTheme() ?: return@launch

            val hotelUrl = theme.hotelsCsvURL ?: return@launch
            // Build the adapter off the main thread
            withContext(Dispatchers.IO) {
                adapter = HotelMapAdapter(hotelUrl, requireActivity())
            }

            // After withContext returns, the coroutine is back on the main thread, which is
            // required for touching the ListView.
            listView?.adapter = adapter
        }
        return view
    }
}
