/*
 * Lets the card chooser report the id of the card the user tapped.
 */
package product.clicklabs.jugnoo.driver.marketer;

public interface MarketerCallback {
    void onCardSelectedCallback(String cardId);
}
