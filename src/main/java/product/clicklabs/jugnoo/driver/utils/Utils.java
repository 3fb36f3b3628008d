/*
 * Collects unrelated static helpers for toasts, money formatting, email, package and su-binary
 * checks, device naming and reverse geocoding. The two geocoding helpers share fromLocation, which
 * turns a missing context, point or geocoder, and any failure, into an empty list, so they only
 * ever return an address or null.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * General helpers.
 */
public class Utils {

    private static final String TELERICKSHAW_PACKAGE = "com.telerickshaw.driver";
    private static final String OLA_DRIVER_PACKAGE = "com.olacabs.oladriver";

    /**
     * Fixed paths checked by isDeviceRooted; only whether the file exists is tested, and nothing
     * is run.
     */
    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public static void showToast(Context context, String message) {
        // A null context shows nothing instead of throwing.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showDebugLogs(String message) {
        // Goes through the gated Log, so it prints only while the Driver tag is loggable.
        Log.d("DebugLogs", message);
    }

    /**
     * The symbol of an ISO 4217 code ("USD" gives "$" in a US locale); anything else is returned
     * as given, null as "".
     */
    public static String getCurrencySymbol(String currency) {
        // Empty as well as null gives an empty symbol.
        if (TextUtils.isEmpty(currency)) {
            return "";
        }
        try {
            // Case and surrounding spaces are normalised first, so " usd " works too; the symbol
            // follows the device locale.
            return Currency.getInstance(currency.trim().toUpperCase(Locale.ENGLISH)).getSymbol();
        } catch (IllegalArgumentException e) {
            // A code of the wrong form or unknown to Java ends here, e.g. "Rs" is returned as
            // "Rs".
            return currency;
        }
    }

    /**
     * The amount with the currency's symbol and two decimals, e.g. ("USD", "12.5") gives "$12.50"
     * and -3 gives "-$3.00". An amount that is not a number is shown as given.
     */
    public static String formatCurrencyValue(String currencyUnit, String amount) {
        String symbol = getCurrencySymbol(currencyUnit);
        try {
            // parseDouble accepts surrounding spaces and forms such as 1e3; a null amount throws
            // NullPointerException, which is caught below.
            double value = Double.parseDouble(amount);
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language.
            return (value < 0 ? "-" : "") + symbol + String.format(Locale.ENGLISH, "%.2f", Math.abs(value));
        } catch (NullPointerException | NumberFormatException e) {
            // With symbol "$", the text "abc" gives "$abc" and null gives "$".
            return symbol + (amount == null ? "" : amount);
        }
    }

    /**
     * Opens an email app with the recipients, subject and body filled in; a toast when the device
     * has none.
     */
    public static void openEmailApp(Activity activity, String[] to, String subject, String body) {
        // ACTION_SENDTO with a mailto Uri limits the choice to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(activity, "No email app found");
        }
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is reported as not installed.
            return false;
        }
    }

    public static boolean appInstalledOrNot(Activity activity, String packageName) {
        // Gives the same answer as isAppInstalled.
        return isAppInstalled(activity, packageName);
    }

    public static boolean telerickshawInstall(Activity activity) {
        return isAppInstalled(activity, TELERICKSHAW_PACKAGE);
    }

    public static boolean olaInstall(Activity activity) {
        return isAppInstalled(activity, OLA_DRIVER_PACKAGE);
    }

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            // The first existing path ends the search with true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The maker and model, e.g. "Google Pixel 7"; the model alone when it already names the maker.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // The prefix test ignores case; e.g. maker "abc" with model "ABC 5" keeps "ABC 5", while
        // model "Z5" gives "abc Z5", then "Abc Z5"; an empty maker is a prefix of any model, so
        // the model alone is used.
        String name = model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))
                ? model : manufacturer + " " + model;
        name = name.trim();
        // Only the first character is upper-cased; an empty name stays empty.
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel; e.g. 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The first address the geocoder finds at the point, or null when it finds none or fails.
     */
    public static Address getAddress(Context context, LatLng latLng) {
        List<Address> addresses = fromLocation(context, latLng, 1);
        // Only one result is asked for, so an empty list means no address.
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * The first address at the point that has an address line, with its non-blank lines joined
     * by ", " into line 0 and the other lines dropped; null when there is none.
     */
    public static Address getAddressOptimal(Context context, LatLng latLng) {
        // Up to five results are checked in the geocoder's order; the first with any non-blank
        // line wins.
        for (Address address : fromLocation(context, latLng, 5)) {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                if (line != null && !line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            if (!lines.isEmpty()) {
                // Only the fields copied below are carried over; every other field of the new
                // Address stays unset.
                Address optimal = new Address(address.getLocale());
                optimal.setFeatureName(address.getFeatureName());
                optimal.setThoroughfare(address.getThoroughfare());
                optimal.setSubLocality(address.getSubLocality());
                optimal.setLocality(address.getLocality());
                optimal.setSubAdminArea(address.getSubAdminArea());
                optimal.setAdminArea(address.getAdminArea());
                optimal.setPostalCode(address.getPostalCode());
                optimal.setCountryName(address.getCountryName());
                optimal.setCountryCode(address.getCountryCode());
                if (address.hasLatitude()) optimal.setLatitude(address.getLatitude());
                if (address.hasLongitude()) optimal.setLongitude(address.getLongitude());
                optimal.setAddressLine(0, TextUtils.join(", ", lines));
                return optimal;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static List<Address> fromLocation(Context context, LatLng latLng, int maxResults) {
        List<Address> addresses = null;
        // Geocoder.isPresent is false when the device has no geocoding backend, and the lookup is
        // then skipped.
        if (context != null && latLng != null && Geocoder.isPresent()) {
            try {
                addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(latLng.latitude, latLng.longitude, maxResults);
            } catch (Exception e) {
                Log.e("Utils", "Geocoder failed: " + e);
            }
        }
        // A null list, from a skipped or failed lookup or from the geocoder itself, becomes an
        // empty one, so callers never see null.
        return addresses == null ? new ArrayList<Address>() : addresses;
    }
}
