package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * Doesn't properly do a prefix search, but show full list when the drop down
 * arrow is hit.
 */
class UserProfileArrayAdapter(context: Context, resource: Int) : ArrayAdapter<String>(context, resource) {
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Always hand back every item, whatever was typed
                val results = FilterResults()
                // count and getItem read the adapter's current items, so the result is always the
                // whole list.
                val items = (0 until count).map { getItem(it) }
                results.values = items
                results.count = items.size
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The results are not applied; redrawing the unchanged list keeps every item in
                // the drop-down.
                notifyDataSetChanged()
            }
        }
    }
}
