/*
 * Lets a fragment set its host activity's toolbar title and visibility.
 */
package product.clicklabs.jugnoo.driver;

/**
 * Implemented by host activities whose toolbar their fragments set.
 */
public interface ToolbarChangeListener {

    void setToolbarText(String text);

    void setToolbarVisibility(boolean visible);
}
