/*
 * Holds app-wide state in public static fields: the server base URLs, the last GPS position, the
 * driver's UserData and the current customer. JSONParser fills userData, and SplashNewActivity
 * sets it back to null.
 */
package product.clicklabs.jugnoo.driver;

/**
 * In-memory session and device state shared by the screens. The login parser fills userData;
 * the other fields keep their defaults until something sets them.
 */
public class Data {

    // App server, and the identity-verification API (both stand-ins on this machine).
    public static String SERVER_URL = "http://127.0.0.1:8089/";
    public static String VERIFICATION_URL = "http://127.0.0.1:8089/verification/";

    /**
     * Both stay 0.0 until DriverLocationUpdateService reports a fix.
     */
    public static double latitude, longitude;
    public static int appVersion = 1;
    // Filled with DeviceUniqueID's cached id when the application starts.
    public static String uniqueDeviceId = "";

    // Null until a login has been parsed.
    public static UserData userData;

    /**
     * Starts as a fresh object, so getCurrentCustomerInfo has something to return before any order
     * is set.
     */
    public static CustomerInfo currentCustomerInfo = new CustomerInfo();

    public static CustomerInfo getCurrentCustomerInfo() {
        return currentCustomerInfo;
    }
}
