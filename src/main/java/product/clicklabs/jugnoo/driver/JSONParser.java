/*
 * Turns the login response into app state: the user record in Data.userData, three preferences,
 * and the due plan and next step. parseAccessTokenLoginData writes the last two onto the
 * application's injected instance, never onto this one. Readers must therefore use
 * MyApplication.getInstance().mTransportLayer, not the parser they called. SplashNewActivity
 * resets all of it on logout.
 */
package product.clicklabs.jugnoo.driver;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import dagger.Module;
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData;
import product.clicklabs.jugnoo.driver.utils.Prefs;

/**
 * Reads the app server's answers. Callers parse with a new JSONParser each time, so what a login
 * leaves for later screens (the due recurring plan and the next step) is kept on the application's
 * instance, MyApplication.mTransportLayer.
 */
@Module
public class JSONParser {

    // The recurring plan the last login says is due; null when none is.
    public SubscriptionData recurringObject;

    // The last login's "next_step": "home", "subscription" or "onboarding_details".
    public String nextStep;

    public JSONParser() {
    }

    public static String getServerMessage(JSONObject jsonObject) {
        return jsonObject.optString("message", "");
    }

    /**
     * Fills Data.userData, stores the (possibly renewed) access token and the driver's verification
     * status, and keeps the recurring plan and the next step. activity may be null; the
     * application then serves as the preferences' context.
     */
    public void parseAccessTokenLoginData(Activity activity, String responseStr) throws JSONException {
        // Throws JSONException when the body is not JSON or has no "login" object. That happens
        // before anything is stored.
        JSONObject login = new JSONObject(responseStr).getJSONObject("login");
        Context context = activity != null ? activity : MyApplication.getInstance();

        // access_token is the only required field here. A missing one throws before Data.userData
        // is replaced.
        Data.userData = new UserData(login.getString("access_token"), login.optString("currency", ""),
                login.optString("user_id", ""), login.optString("referral_code", ""));
        Prefs.with(context).save("access_token", Data.userData.accessToken);
        // Missing optional fields fall back to 0 or an empty string instead of failing.
        Prefs.with(context).save("driver_verification_status", login.optInt("driver_verification_status", 0));
        Prefs.with(context).save("merchant_invitation_link", login.optString("merchant_invitation_link", ""));

        JSONParser transportLayer = MyApplication.getInstance().mTransportLayer;
        // isNull is true for a missing key and for a JSON null, and either clears the plan. Any
        // other value must be an object. Otherwise getJSONObject throws after userData and the
        // preferences were already written.
        transportLayer.recurringObject = login.isNull("recurring_plan") ? null
                : new Gson().fromJson(login.getJSONObject("recurring_plan").toString(), SubscriptionData.class);
        // Falls back to "home" when the login names no next step.
        transportLayer.nextStep = login.optString("next_step", "home");
    }
}
