/*
 * Shows SearchResultNew addresses in a RecyclerView and forwards row taps to a
 * SearchListActionsHandler. setResults copies the given list into the adapter's own list. Later
 * changes to the caller's list therefore do not show until setResults runs again. A tap reports
 * onPlaceClick, onPlaceSearchPre and onPlaceSearchPost, in that order, for the tapped result.
 */
package product.clicklabs.jugnoo.driver.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.datastructure.SearchResultNew

/**
 * The place search's result rows. Tapping a row hands that place to the host as the chosen one.
 */
class SearchListAdapter(private val searchListActionsHandler: SearchListActionsHandler) :
    RecyclerView.Adapter<SearchListAdapter.ViewHolder>() {

    private val results = ArrayList<SearchResultNew>()

    fun setResults(pResults: List<SearchResultNew>) {
        results.clear()
        results.addAll(pResults)
        // Rebinds every row. An empty list leaves no rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_place_search, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = results[position]
        holder.tvPlaceAddress.text = result.address
        // Rebound on every bind, capturing this row's result, so a recycled view reports the place
        // it now shows.
        holder.itemView.setOnClickListener {
            searchListActionsHandler.onPlaceClick(result)
            // The search already gave the place's coordinates, so its details are complete.
            searchListActionsHandler.onPlaceSearchPre()
            searchListActionsHandler.onPlaceSearchPost(result)
        }
    }

    override fun getItemCount(): Int = results.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlaceAddress: TextView = view.findViewById(R.id.tvPlaceAddress)
    }

    /**
     * What the place search reports to its host.
     */
    interface SearchListActionsHandler {
        /**
         * Members the adapter never calls are for the host's own search flow.
         */
        fun onTextChange(text: String?)
        fun onSearchPre()
        fun onSearchPost()
        fun onPlaceClick(autoCompleteSearchResult: SearchResultNew?)
        fun onPlaceSearchPre()
        fun onPlaceSearchPost(searchResult: SearchResultNew?)
        fun onPlaceSearchError()
        fun onPlaceSaved()
    }
}
