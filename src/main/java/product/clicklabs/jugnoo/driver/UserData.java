/*
 * Holds one login's driver details in public, mutable fields. JSONParser fills it and supplies
 * empty strings for the missing optional ones.
 */
package product.clicklabs.jugnoo.driver;

/**
 * The logged-in driver, as the access-token login reports it.
 */
public class UserData {

    public String accessToken, currency, userId, referralCode;

    public UserData(String accessToken, String currency, String userId, String referralCode) {
        this.accessToken = accessToken;
        this.currency = currency;
        this.userId = userId;
        this.referralCode = referralCode;
    }

    public String getCurrency() {
        return currency;
    }
}
