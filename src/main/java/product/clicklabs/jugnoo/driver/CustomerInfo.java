/*
 * Holds one public flag, false until set, saying whether the driver's order images were uploaded.
 */
package product.clicklabs.jugnoo.driver;

/**
 * The customer of the current order. Uploaded order images can no longer be deleted.
 */
public class CustomerInfo {

    public boolean driverOrderImagesUploaded;

    public boolean isDriverOrderImagesUploaded() {
        return driverOrderImagesUploaded;
    }
}
