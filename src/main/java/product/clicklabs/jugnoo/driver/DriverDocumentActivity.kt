/*
 * Hosts the document screens and their submit button. Submit starts DriverSplashActivity and
 * finishes this activity, so back does not return here.
 */
package product.clicklabs.jugnoo.driver

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity

/**
 * The document screen: screens are shown in R.id.fragment above the submit button. Submitting
 * goes back through the launcher, whose login routes to the next step.
 */
class DriverDocumentActivity : AppCompatActivity() {

    private lateinit var btSubmit: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_document)
        btSubmit = findViewById(R.id.btSubmitDocuments)
        btSubmit.setOnClickListener {
            startActivity(Intent(this, DriverSplashActivity::class.java))
            finish()
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. It must not run before onCreate, because btSubmit is
     * lateinit and throws until it is assigned.
     */
    fun setSubmitButtonVisibility(visibility: Int) {
        btSubmit.visibility = visibility
    }
}
