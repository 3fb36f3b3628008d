/*
 * Shows the place search fragment and, when it reports a chosen place through onPlaceSearchPost,
 * returns that SearchResultNew to the caller as a RESULT_OK extra keyed by this activity's simple
 * class name. If the launching intent sets apply_filter_address to true, the place is first looked
 * up through Utils.getAddressOptimal. Its first address line is then split on commas, stripped of
 * state, locality and country parts, has "unnamed" parts swapped for the feature name, and is
 * rejoined. An empty filtered address keeps the activity open with an alert, and the other handler
 * callbacks do nothing.
 */
package product.clicklabs.jugnoo.driver.subscription

import android.content.Intent
import android.location.Address
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.model.LatLng

import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.adapters.SearchListAdapter
import product.clicklabs.jugnoo.driver.datastructure.SearchResultNew
import product.clicklabs.jugnoo.driver.fragments.PlaceSearchListFragment
import product.clicklabs.jugnoo.driver.utils.BaseActivity
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Log
import product.clicklabs.jugnoo.driver.utils.Utils

/**
 * Hosts the place search list and returns the selected place as the activity result.
 */
class PlacesSearchListActivity : AppCompatActivity(), SearchListAdapter.SearchListActionsHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.places_search_list_activity)
        BaseActivity.updateStatusBar(this)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PlaceSearchListFragment.newInstance(),
                    PlaceSearchListFragment::class.java.name)
                .commit()
        }
    }

    override fun onPlaceSearchPre() {

    }

    override fun onPlaceSearchError() {

    }

    override fun onPlaceSearchPost(searchResult: SearchResultNew?) {
        try {
            DialogPopup.showLoadingDialog(this, getString(R.string.please_wait))
            val intent = Intent()
            // A missing extra means no filtering, so the place is returned exactly as the fragment
            // gave it.
            val shouldApplyAddressFilter = if (this.intent.hasExtra("apply_filter_address")) {
                this.intent.getBooleanExtra("apply_filter_address", false)
            } else false
            if (shouldApplyAddressFilter) {
                val mSearchResultNew = applyAddressFilter(searchResult)
                // A null result (no place, or no geocoder address) and a blank address both take
                // the alert branch, so no result is set and the activity stays open.
                if (mSearchResultNew?.address.isNullOrEmpty().not()) {
                    intent.putExtra(PlacesSearchListActivity::class.java.simpleName, mSearchResultNew)
                    setResult(RESULT_OK, intent)
                    DialogPopup.dismissLoadingDialog()
                    finish()
                } else {
                    DialogPopup.dismissLoadingDialog()
                    DialogPopup.alertPopup(this, "", "Selected Address must contain Street/Floor,Building/Area name!!")
                }

            } else {
                intent.putExtra(PlacesSearchListActivity::class.java.simpleName, searchResult)
                setResult(RESULT_OK, intent)
                DialogPopup.dismissLoadingDialog()
                finish()
            }

        } catch (e: Exception) {
            // On any exception the loading dialog is closed and the activity stays open with no
            // result set.
            DialogPopup.dismissLoadingDialog()
            Log.e(javaClass.simpleName, "e " + e.localizedMessage)
        }
    }

    /**
     * Changes the address of the passed object in place and returns that same object, or null when
     * the lookup gives no Address.
     */
    private fun applyAddressFilter(mSearchResultNew: SearchResultNew?): SearchResultNew? {
        if (mSearchResultNew == null) {
            return mSearchResultNew
        }
        Utils.getAddressOptimal(this, LatLng(mSearchResultNew.latitude, mSearchResultNew.longitude))?.let { geocodeResponse: Address? ->
            val administrativeArea = geocodeResponse?.adminArea
            val locality = geocodeResponse?.locality
            val countryname = geocodeResponse?.countryName
            val countrycode = geocodeResponse?.countryCode
            // Parts are matched by substring, so a part is dropped if it contains a name anywhere.
            // For example, "221 MG Road, Indiranagar, Bengaluru, Karnataka 560038, India" with
            // locality Bengaluru, state Karnataka and country India becomes "221 MG Road,
            // Indiranagar".
            if (geocodeResponse?.getAddressLine(0) != null && geocodeResponse.getAddressLine(0).contains(",")) {
                val addressLine = geocodeResponse.getAddressLine(0)
                // Trimming lets whole-part matching of the country code and the "unnamed" test
                // work on clean parts.
                var fullAddress: ArrayList<String> = ArrayList(addressLine.split(",").map { it.trim() })
                if (administrativeArea.isNullOrEmpty().not()) {
                    fullAddress = checkAndRemove(fullAddress, administrativeArea!!)
                }
                if (locality.isNullOrEmpty().not()) {
                    fullAddress = checkAndRemove(fullAddress, locality!!)
                }
                if (countryname.isNullOrEmpty().not()) {
                    fullAddress = checkAndRemove(fullAddress, countryname!!)
                }
                // The two-letter code is dropped only as a whole part: "Houston St" stays for "US".
                if (countrycode.isNullOrEmpty().not()) {
                    fullAddress.removeAll { it.equals(countrycode, ignoreCase = true) }
                }
                removeUnnamed(geocodeResponse, fullAddress)
                mSearchResultNew.address = joinAddressParts(fullAddress)
            } else {
                // With no comma in the first line, the address is replaced only by a non-empty
                // feature name and is otherwise left unchanged.
                if (geocodeResponse?.getAddressLine(0) != null && geocodeResponse.featureName.isNullOrEmpty().not()) {
                    mSearchResultNew.address = geocodeResponse.featureName
                }
            }
        } ?: return null
        return mSearchResultNew
    }

    // Replaces "unnamed" parts of the address with the geocoder's feature name.
    private fun removeUnnamed(geocodeResponse: Address?, fulladdress: ArrayList<String>?) {
        // Parts are swapped only when the feature name is not already a part, which avoids
        // repeating it. For example, "Unnamed Road, Koramangala" with feature "Forum Mall" becomes
        // "Forum Mall, Koramangala".
        geocodeResponse?.run {
            if (featureName != null && fulladdress != null && fulladdress.isNotEmpty()) {
                if (fulladdress.contains(this.featureName).not()) {
                    for (index in fulladdress.indices) {
                        val str = fulladdress.get(index)
                        if (str.contains("unnamed", ignoreCase = true)) {
                            fulladdress[index] = this.featureName
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new list in the original order, keeping only parts that do not contain pRemove,
     * ignoring case.
     */
    private fun checkAndRemove(fulladdress: ArrayList<String>, pRemove: String): ArrayList<String> {
        val pList: ArrayList<String> = ArrayList<String>()
        for (string in fulladdress) {
            if (string.contains(pRemove, ignoreCase = true).not()) pList.add(string)
        }
        return pList
    }

    /**
     * Joins parts with ", ", so ["a", "b", "c"] gives "a, b, c". An empty list gives "", which
     * onPlaceSearchPost treats as a rejected address.
     */
    private fun joinAddressParts(fullAddress: java.util.ArrayList<String>): String {
        if (fullAddress.isEmpty()) return ""
        var string: String = fullAddress[0]
        if (fullAddress.size > 0) {
            for (index in 1 until fullAddress.size) {
                string = "$string, " + fullAddress[index]
            }
        }
        return string
    }

    override fun onPlaceClick(autoCompleteSearchResult: SearchResultNew?) {}
    override fun onTextChange(text: String?) {}
    override fun onSearchPre() {}
    override fun onSearchPost() {}
    override fun onPlaceSaved() {}
}
