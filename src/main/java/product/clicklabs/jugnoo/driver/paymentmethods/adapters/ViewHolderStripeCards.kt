package product.clicklabs.jugnoo.driver.paymentmethods.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Description:This class is used to handle item ViewHolder in RecyclerView.
 */
class ViewHolderStripeCards(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Kept so the adapter can look up child views by id while binding.
     */
    var mItemView: View = view

}
