/*
 * Keeps only the page url in its arguments: newInstance stores it, and onViewCreated reads it back
 * and loads it in a WebView set up for the provider's form.
 */
package product.clicklabs.jugnoo.driver.paymentmethods.savvy.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import product.clicklabs.jugnoo.driver.R

/**
 * Shows Savvy's hosted add-card page, the url that ADD_CARD_SAVVY returned, in a WebView.
 */
class SavvyAddCardFragments : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_savvy_add_card, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.wvSavvyAddCard)
        // The provider's card form needs JavaScript; its own links stay inside this WebView.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // A null url leaves the WebView blank.
        requireArguments().getString(ARGS_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        private const val ARGS_URL = "url"

        /**
         * Use this instead of the constructor so the url survives the fragment being recreated
         * from its arguments; a null url is stored as is.
         */
        fun newInstance(url: String?): SavvyAddCardFragments {
            val fragment = SavvyAddCardFragments()
            val args = Bundle()
            args.putString(ARGS_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
