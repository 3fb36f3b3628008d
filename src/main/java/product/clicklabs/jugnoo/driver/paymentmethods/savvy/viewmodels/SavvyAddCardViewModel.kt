/*
 * Declares an empty ViewModel for the Savvy add-card screen, holding no state.
 */
package product.clicklabs.jugnoo.driver.paymentmethods.savvy.viewmodels

import androidx.lifecycle.ViewModel

class SavvyAddCardViewModel : ViewModel()
