/*
 * Builds share intents for WhatsApp, SMS and the system chooser, maps card brand names to drawable
 * resources, tints a text view's left drawable, masks card numbers and turns a day count into a
 * billing-period label. The object holds no state, and the @JvmStatic functions can be called from
 * Java as static methods. Each share function catches every exception and returns normally, so
 * callers cannot tell whether an activity was started.
 */
package product.clicklabs.jugnoo.driver.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.PorterDuff
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.stripe.android.model.Card

import kotlin.jvm.JvmStatic

import product.clicklabs.jugnoo.driver.R

object UtilsKt {
    /**
     * When WhatsApp is installed, the content goes straight to the first resolved text/plain send
     * activity whose package name contains com.whatsapp, and subject is dropped. If no activity
     * matches, nothing starts and no message is shown. Without WhatsApp, a chooser gets both
     * subject and text.
     */
    @JvmStatic
    fun whatsappIntent(activity: Activity, content: String, subject: String) {
        try {
            if (Utils.appInstalledOrNot(activity, "com.whatsapp")) {
                try {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "text/plain"
                    // Send directly to the first activity belonging to WhatsApp
                    val matches: List<ResolveInfo> = activity.packageManager.queryIntentActivities(share, 0)
                    for (info in matches) {
                        if (info.activityInfo.packageName.contains("com.whatsapp")) {
                            share.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                            share.putExtra(Intent.EXTRA_TEXT, content)
                            activity.startActivity(share)
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Only failures while resolving or starting the WhatsApp activity reach this
                    // toast; the outer catch hides everything else.
                    Utils.showToast(activity, activity.getString(R.string.whatsapp_not_installed))
                }
            } else {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_SUBJECT, subject)
                share.putExtra(Intent.EXTRA_TEXT, content)
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.send_via)))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens a WhatsApp chat with pPhoneNo through its send link, or falls back to an SMS chooser
     * addressed to the number with content as sms_body.
     */
    @JvmStatic
    fun whatsappIntentWithPhoneNumber(activity: Activity, content: String, subject: String, pPhoneNo: String) {
        try {
            if (Utils.appInstalledOrNot(activity, "com.whatsapp")) {
                try {
                    var intent = Intent(Intent.ACTION_VIEW)
                    // The phone number goes into the query string as given, the text encoded. The
                    // subject is not used on this path.
                    intent.data = Uri.parse("http://api.whatsapp.com/send?phone=" + pPhoneNo + "&text=" + Uri.encode(content))
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Utils.showToast(activity, activity.getString(R.string.whatsapp_not_installed))
                }
            } else {
                var uri = Uri.parse("smsto:" + pPhoneNo)

                var i = Intent(Intent.ACTION_SENDTO, uri)

                i.type = "text/plain"
                // On an Intent, setType clears the data and setData clears the type. The
                // constructor's smsto URI was wiped by the line above, so it is set again here,
                // and the intent ends with only this URI.
                i.data = Uri.parse("smsto:" + pPhoneNo)
                i.putExtra("sms_body", content)
                activity.startActivity(Intent.createChooser(i, activity.getString(R.string.send_via)))
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Any exception, including one from startActivity, is swallowed.
     */
    @JvmStatic
    fun defaultShareIntent(activity: Activity, content: String, subject: String){
        try {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_SUBJECT, subject)
            share.putExtra(Intent.EXTRA_TEXT, content)
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.send_via)))
        } catch (e: Exception) {
        }
    }



    /**
     * Builds the same SMS intent as the fallback in whatsappIntentWithPhoneNumber; subject is not
     * used.
     */
    @JvmStatic
    fun defaultShareIntentWithPhoneNo(activity: Activity, content: String, subject: String, pPhoneNo: String){
        try {

            var uri = Uri.parse("smsto:" + pPhoneNo)

            var i = Intent(Intent.ACTION_SENDTO, uri)

            i.type = "text/plain"
            i.data = Uri.parse("smsto:" + pPhoneNo)
            i.putExtra("sms_body", content)
            activity.startActivity(Intent.createChooser(i, activity.getString(R.string.send_via)))
        } catch (e: Exception) {
        }
    }

    /**
     * Looks up the brand in Card.BRAND_RESOURCE_MAP after renaming the aliases, so "Amex" is
     * looked up as "American Express". A null brand, a name missing from the map, or one mapped to
     * ic_unknown all return ic_card_default.
     */
    fun getBrandImage(brand: String?): Int {
        var brands = brand ?: return R.drawable.ic_card_default

        if (brands == "Amex")
                brands = "American Express"

        if (brands == "Mastercard")
                brands = "MasterCard"

        var resource: Int
        resource = if (Card.BRAND_RESOURCE_MAP.get(brands) != null) {
            if (Card.BRAND_RESOURCE_MAP[brands] == R.drawable.ic_unknown) {
                R.drawable.ic_card_default

            } else {
                Card.BRAND_RESOURCE_MAP[brands]!!
            }
        } else
            R.drawable.ic_card_default
        return resource

    }

    fun getBrandImage(brand: String?, view: TextView): Int {


        var brands = brand ?: return R.drawable.ic_card_default

        if (brands == "Amex")
            brands = "American Express"

        if (brands == "Mastercard")
            brands = "MasterCard"

        var resource: Int
        resource = if (Card.BRAND_RESOURCE_MAP.get(brands) != null) {
            if (Card.BRAND_RESOURCE_MAP[brands] == R.drawable.ic_unknown) {
                R.drawable.ic_card_default

            } else {
                Card.BRAND_RESOURCE_MAP[brands]!!
            }
        } else
            R.drawable.ic_card_default

        // Overrides the fallback chosen above. A brand present in the map as ic_unknown yields
        // ic_unknown_local, while a null or missing brand still gets ic_card_default.
        if (Card.BRAND_RESOURCE_MAP[brands] != null && Card.BRAND_RESOURCE_MAP[brands] == R.drawable.ic_unknown){
            resource = R.drawable.ic_unknown_local
        }
        return resource
    }

    /**
     * drawableRes is loaded with getDrawable. When removetint is true the tint is cleared;
     * otherwise themeColor is applied. The drawable is set on the text view's left.
     */
    fun setTextViewDrawableColor(textView: TextView, drawableRes: Int, removetint: Boolean = true) {

        // Both branches wrap the drawable so the DrawableCompat tint calls apply to it, and both
        // set SRC_OVER as the tint mode.
        if (removetint) {

            val mToggleDrawable = DrawableCompat
                    .wrap(textView.resources.getDrawable(drawableRes))
            DrawableCompat.setTintList(mToggleDrawable, null)
            DrawableCompat.setTintMode(mToggleDrawable,
                    PorterDuff.Mode.SRC_OVER)
            textView.setCompoundDrawablesWithIntrinsicBounds(mToggleDrawable, null, null, null)
        }else{


            val mToggleDrawable = DrawableCompat
                    .wrap(textView.resources.getDrawable(drawableRes))
            DrawableCompat.setTint(mToggleDrawable, textView.resources.getColor(R.color.themeColor))
            DrawableCompat.setTintMode(mToggleDrawable,
                    PorterDuff.Mode.SRC_OVER)
            textView.setCompoundDrawablesWithIntrinsicBounds(mToggleDrawable, null, null, null)
        }

    }

    fun getStripeCardDisplayString(context: Context, last_4: String?): String {

        val sb = StringBuilder()

        // Appends twelve bullets in groups of four, with a space before the 5th and 9th, then a
        // space and last_4. StringBuilder appends a null last_4 as the text "null".
        for (i in 0..11) {
            if (i != 0 && i % 4 == 0) {
                sb.append(" ")
            }
            sb.append(context.getString(R.string.bullet))
        }

        sb.append(" ").append(last_4)

        return sb.toString()
    }
    @JvmStatic
    fun getDayFormatting(pString : String?) : String{
        var dayString: String =""
        // Null or empty input gives the empty string. Any other input must parse as an int, or
        // parseInt throws NumberFormatException out of this function.
        if (!pString.isNullOrEmpty()){
            val day = Integer.parseInt(pString)
            // The checks run from the longest period down, so 400 gives Annually!, 200 gives Half
            // yearly! and 100 gives Quarterly!.
            if (day > 0 && day >= 365){
                dayString = "Annually!"
            }else if (day > 0 && day >= 182){
                dayString = "Half yearly!"
            }else  if (day > 0 && day >= 91){
                dayString = "Quarterly!"
            }else if (day > 0 && day > 30){
                // Counts whole 30-day months plus the remainder: 45 gives 1months 15days and 60
                // gives 2months.
                val months = day/30
                val days = day - (months * 30)
                dayString = if(days > 0){
                    "${months}months ${days}days"
                } else {
                    "${months}months"
                }
            }else if (day in 1..30){
                dayString = "${day}days"
            }else {
                // Zero and negative counts keep the input text, so -5 gives -5days.
                dayString = pString + "days"
            }
        } else {
            return dayString
        }

        return dayString
    }
}

/**
 * GONE also frees the view's layout space, unlike INVISIBLE.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** Extension form of UtilsKt.getDayFormatting for Kotlin callers. */
fun String?.getDayFormatting(): String = UtilsKt.getDayFormatting(this)
