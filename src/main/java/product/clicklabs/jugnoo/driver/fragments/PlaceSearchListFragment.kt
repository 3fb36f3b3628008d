/*
 * Turns typing into geocoder searches. Each text change is passed to the host and schedules a
 * search half a second later, replacing any search still waiting; the keyboard's search key runs
 * one at once. search numbers each request, runs the lookup on one background thread and posts the
 * answer back to the main thread. There only the newest request's answer, and only while the
 * fragment is added, reaches showResults. searchCount and pendingSearch are touched only on the
 * main thread, so they need no locking.
 */
package product.clicklabs.jugnoo.driver.fragments

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.adapters.SearchListAdapter
import product.clicklabs.jugnoo.driver.datastructure.SearchResultNew

/**
 * A search box and the places Android's Geocoder finds for it. The host activity must be a
 * SearchListAdapter.SearchListActionsHandler; it is told about the typing, each search and the
 * place the driver picks.
 */
class PlaceSearchListFragment : Fragment() {

    companion object {
        /**
         * The upper bound on addresses asked of the geocoder per query.
         */
        private const val MAX_RESULTS = 5
        private const val SEARCH_DELAY_MS = 500L

        fun newInstance(): PlaceSearchListFragment = PlaceSearchListFragment()
    }

    /**
     * Set in onAttach; the cast there throws ClassCastException when the host activity does not
     * implement the interface.
     */
    private lateinit var actionsHandler: SearchListAdapter.SearchListActionsHandler
    // The device's geocoder, made when the fragment is attached; every search of the screen asks it.
    lateinit var geocoder: Geocoder
    private lateinit var searchListAdapter: SearchListAdapter
    private var tvNoPlaces: TextView? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One thread runs lookups one after another in the order they were submitted; onDestroy shuts
     * it down.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Kept so that a newer keystroke or onDestroyView can cancel the search still waiting on
     * mainHandler.
     */
    private var pendingSearch: Runnable? = null
    // Only the answer to the newest search is shown.
    private var searchCount = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        actionsHandler = context as SearchListAdapter.SearchListActionsHandler
        // Using the application context keeps the geocoder from holding on to the activity.
        geocoder = Geocoder(context.applicationContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_place_search_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvNoPlaces = view.findViewById(R.id.tvNoPlaces)
        searchListAdapter = SearchListAdapter(actionsHandler)
        view.findViewById<RecyclerView>(R.id.rvPlaces).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = searchListAdapter
        }
        val etSearch = view.findViewById<EditText>(R.id.etPlaceSearch)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The host hears every change at once; only the search waits.
                actionsHandler.onTextChange(s.toString())
                scheduleSearch(s.toString(), SEARCH_DELAY_MS)
            }
        })
        etSearch.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A zero delay still goes through scheduleSearch, so a search waiting from typing
                // is dropped rather than run twice.
                scheduleSearch(textView.text.toString(), 0)
                true
            } else false
        }
    }

    override fun onDestroyView() {
        // Without this a waiting search could run after the view is gone.
        pendingSearch?.let { mainHandler.removeCallbacks(it) }
        tvNoPlaces = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // shutdownNow interrupts a running lookup; any answer that still arrives is dropped by the
        // isAdded check.
        executor.shutdownNow()
        super.onDestroy()
    }

    // Waits for a pause in the typing; fewer than 2 characters clear the list.
    private fun scheduleSearch(text: String, delayMs: Long) {
        // Example: typing "ab" then "abc" within 500 ms removes the runnable for "ab", so only
        // "abc" is searched.
        pendingSearch?.let { mainHandler.removeCallbacks(it) }
        val query = text.trim()
        // Measured after trimming, so " a " counts as one character.
        if (query.length < 2) {
            // Bumping the counter makes any answer still in flight stale, so it cannot refill the
            // list just cleared. E.g. search 3 is running when the text is cut to "a": the counter
            // becomes 4 and answer 3 is dropped.
            searchCount++
            searchListAdapter.setResults(emptyList())
            tvNoPlaces?.visibility = View.GONE
            return
        }
        pendingSearch = Runnable { search(query) }.also { mainHandler.postDelayed(it, delayMs) }
    }

    private fun search(query: String) {
        // The number this request must still match when its answer is posted back.
        val searchId = ++searchCount
        actionsHandler.onSearchPre()
        executor.execute {
            geocode(geocoder, query) { addresses, failed ->
                mainHandler.post {
                    // Compared on the main thread, where searchCount changes, so the check cannot
                    // race with a newer search.
                    if (searchId == searchCount && isAdded) showResults(addresses, failed)
                }
            }
        }
    }

    // Runs off the main thread. From API 33 the Geocoder answers through a listener.
    private fun geocode(geocoder: Geocoder, query: String, onDone: (List<Address>, Boolean) -> Unit) {
        try {
            // Both branches end in onDone. The listener may report on another thread, which is why
            // search posts the result to mainHandler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocationName(query, MAX_RESULTS, object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) = onDone(addresses, false)

                    override fun onError(errorMessage: String?) = onDone(emptyList(), true)
                })
            } else {
                // Before API 33 the call blocks this background thread and may return null, which
                // is read as no places.
                @Suppress("DEPRECATION")
                onDone(geocoder.getFromLocationName(query, MAX_RESULTS) ?: emptyList(), false)
            }
        } catch (e: Exception) {
            // A thrown error, e.g. the geocoder service being unreachable, is reported as a
            // failure with no places.
            onDone(emptyList(), true)
        }
    }

    private fun showResults(addresses: List<Address>, failed: Boolean) {
        // Addresses lacking either coordinate are skipped, because a SearchResultNew needs both
        // numbers.
        val results = addresses.filter { it.hasLatitude() && it.hasLongitude() }
            .map { SearchResultNew(addressText(it), it.latitude, it.longitude) }
        searchListAdapter.setResults(results)
        // "No places" also shows after a failed lookup, since its list is empty.
        tvNoPlaces?.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
        if (failed) actionsHandler.onPlaceSearchError()
        actionsHandler.onSearchPost()
    }

    private fun addressText(address: Address): String {
        // maxAddressLineIndex is -1 when there are no lines, giving an empty range. E.g. the lines
        // "12 Main St" and "Springfield" give "12 Main St, Springfield"; with no lines the result
        // is featureName, or "".
        val lines = (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }
        return if (lines.isNotEmpty()) lines.joinToString(", ") else address.featureName ?: ""
    }
}
