/*
 * Binds a list of StripeCardData to card rows in a RecyclerView, in one of two modes fixed by
 * mShowDelete. In delete mode every element is drawn as a card with a delete icon whose tap goes
 * to a StripeViewCardFragment. Otherwise the last element is the add entry, and row taps go to a
 * PaymentFragment to pay with a card or to open the add card screen. When mFragment is not the
 * fragment type a tap expects, that tap does nothing.
 */
package product.clicklabs.jugnoo.driver.paymentmethods.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment.PaymentOption
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.stripe.wallet.StripeViewCardFragment
import product.clicklabs.jugnoo.driver.utils.UtilsKt.getBrandImage
import product.clicklabs.jugnoo.driver.utils.UtilsKt.getStripeCardDisplayString

/**
 *
 * Description: This Adapter is used to provide data to StripeCards RecyclerView.
 *
 */

class StripeCardAdapter(

  private var cardData: ArrayList<StripeCardData>,
  private var mFragment: Fragment,
  private var mPaymentOption: PaymentOption = PaymentOption.STRIPE_CARDS,
  private var mShowDelete: Boolean = false,

  ) : RecyclerView.Adapter<ViewHolderStripeCards>() {

    /**
     * Inflated without attaching to parent, since RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStripeCards {
        return ViewHolderStripeCards(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_stripe_card, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Counts every element, so in non-delete mode the trailing add entry is included in the
        // size.
        return cardData.size
    }

    /**
     * mShowDelete true shows every card with a delete icon; false hands off to setDataToViewHolder,
     * where rows are tapped to pay or to add a card.
     */
    override fun onBindViewHolder(holder: ViewHolderStripeCards, position: Int) {
        if (mShowDelete) {
            // Card rows hide the name label; the brand icon from getBrandImage is set as the
            // number text's left drawable, and the zeros leave the other sides empty.
            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardName).visibility = View.GONE
            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber)
                .setCompoundDrawablesWithIntrinsicBounds(
                    getBrandImage(
                        cardData[position].brand,
                        holder.mItemView.findViewById(R.id.tvStripeCardNumber)
                    ), 0, 0, 0
                )

            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber).text =
                getStripeCardDisplayString(
                    holder.mItemView.context,
                    cardData[position].last4
                )
            // A preference of 1 marks the default card, drawn in themeColor; any other value draws
            // it black. Both branches set a colour, so a recycled row never keeps the colour of
            // the card it showed before.
            val isDefault = cardData[position].preference == 1

            when {
                isDefault -> {
                    holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber)
                        .setTextColor(holder.mItemView.context.resources.getColor(R.color.themeColor))
                }
                !isDefault -> {
                    holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber)
                        .setTextColor(holder.mItemView.context.resources.getColor(R.color.black))
                }
            }

            holder.mItemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
            // The listener captures position at bind time and reads cardData[position] only when
            // tapped, so the list must be rebound after it changes. Deletion is handed only to a
            // StripeViewCardFragment, together with the adapter's payment option.
            holder.mItemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                if (mFragment is StripeViewCardFragment) {
                    (mFragment as StripeViewCardFragment).deleteCardApiFromItemView(
                        cardData[position],
                        mPaymentOption
                    )
                }
            }
        } else if (!mShowDelete) {
            setDataToViewHolder(position, holder)
        }

    }

    /**
     * Rows before the last get brand icon, masked number and colour. The last row shows the add
     * entry: its label, no number and no icon. Every row gets its delete icon hidden and a click
     * handler here.
     */
    private fun setDataToViewHolder(
        position: Int,
        holder: ViewHolderStripeCards
    ) {

        // With four elements, positions 0 to 2 are drawn as cards and position 3 as the add entry;
        // with a single element the only row is the add entry.
        if (position != cardData.size - 1) {
            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardName).visibility = View.GONE
            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber)
                .setCompoundDrawablesWithIntrinsicBounds(
                    getBrandImage(
                        cardData[position].brand,
                        holder.mItemView.findViewById(R.id.tvStripeCardNumber)
                    ), 0, 0, 0
                )

            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber).text =
                getStripeCardDisplayString(
                    holder.mItemView.context,
                    cardData[position].last4
                )
            val isDefault = cardData[position].preference == 1

            when {
                isDefault -> {
                    holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber)
                        .setTextColor(holder.mItemView.context.resources.getColor(R.color.themeColor))
                }
                !isDefault -> {
                    holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber)
                        .setTextColor(holder.mItemView.context.resources.getColor(R.color.black))
                }
            }
            holder.mItemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
        } else {
            // A recycled card row becomes the add entry again.
            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardName).visibility = View.VISIBLE
            // Clearing the text and passing 0 for every drawable removes the number and brand
            // icon, so only the name label shows.
            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber).text = ""
            holder.mItemView.findViewById<TextView>(R.id.tvStripeCardNumber)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        holder.mItemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE

        // Set on every bind, replacing the listener left from the row's previous position.
        holder.mItemView.setOnClickListener {
            onItemClick(holder, position)
        }

    }

    private fun onItemClick(holder: ViewHolderStripeCards, position: Int) {
        // The last item in the list is the "add card" entry
        val isAddItem = position == cardData.size - 1

        when {
            !isAddItem -> {
                // A card row starts a purchase with its index, its card and the adapter's payment
                // option.
                if (mFragment is PaymentFragment) {
                    (mFragment as PaymentFragment).purchase(
                        position,
                        cardData[position],
                        mPaymentOption
                    )
                }
            }
            isAddItem -> {
                // The add entry still passes cardData[position], so the list's last element must
                // exist as a placeholder that is never drawn as a card.
                if (mFragment is PaymentFragment) {
                    (mFragment as PaymentFragment).openAddCardFragment(
                        position,
                        cardData[position],
                        mPaymentOption
                    )
                }
            }
        }

    }

}
