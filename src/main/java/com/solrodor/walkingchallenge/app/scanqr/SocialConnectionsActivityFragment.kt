/*
 * Inflates the connections list layout and attaches a SocialConnectionsAdapter built on the
 * hosting activity, so the list shows the stored social tickets.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

class SocialConnectionsActivityFragment : ThemeableFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_social_connections, container, false).also {
            it.findViewById<ListView>(R.id.connectionsList).let {
                val activity = lifecycleActivity
                // Without an activity the list gets no adapter and stays empty, but the view is
                // still returned.
                if (activity != null) {
                    it.adapter = SocialConnectionsAdapter(activity)
                }
            }
        }
    }
}
