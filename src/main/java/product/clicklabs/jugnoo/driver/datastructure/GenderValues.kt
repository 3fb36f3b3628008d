/*
 * Pairs each gender option with a fixed integer code, 1 through 4.
 */
package product.clicklabs.jugnoo.driver.datastructure

enum class GenderValues(val type: Int) {
    MALE(1),
    FEMALE(2),
    OTHER(3),
    NON_BINARY(4)
}
