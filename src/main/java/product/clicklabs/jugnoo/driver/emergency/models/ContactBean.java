/*
 * A plain value for one emergency contact, built whole through the constructor.
 */
package product.clicklabs.jugnoo.driver.emergency.models;

import java.io.Serializable;

/**
 * One emergency contact, shown as a token chip by ContactsCompletionView. Serializable so the
 * view can keep its tokens across a configuration change. toString is left to Object: the token
 * view drops a token whose text is empty, and free text becomes a contact with an empty name.
 */
public class ContactBean implements Serializable {

    /**
     * Only name has a getter; phoneNo, countryCode and type are kept as given and travel with the
     * object when it is serialized.
     */
    private String name;
    private String phoneNo;
    private String countryCode;
    private String type;

    /**
     * Stores each argument as given, nulls included.
     */
    public ContactBean(String name, String phoneNo, String countryCode, String type) {
        this.name = name;
        this.phoneNo = phoneNo;
        this.countryCode = countryCode;
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
