/*
 * Renders the extra with Html.fromHtml, so markup and links in it are formatted, and
 * LinkMovementMethod makes those links tappable. A missing extra shows empty text. The back image
 * finishes the activity.
 */
package product.clicklabs.jugnoo.driver

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import product.clicklabs.jugnoo.driver.subscription.AdditionalFragment

/**
 * Shows the terms text (HTML or plain) passed as the "AdditionalFragment" extra.
 */
class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        val tvHelpText = findViewById<TextView>(R.id.tvHelpText)
        tvHelpText.text = Html.fromHtml(intent.getStringExtra(AdditionalFragment::class.java.simpleName) ?: "")
        tvHelpText.movementMethod = LinkMovementMethod.getInstance()
        findViewById<ImageView>(R.id.ivHelpBack).setOnClickListener { finish() }
    }
}
