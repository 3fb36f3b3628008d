/*
 * A card value passed between screens. Gson fills it from the server, Parcelable carries it in
 * arguments such as MarketerChooseCardFragment's "card_data" list, and the app builds its own rows
 * through the public constructor.
 */
package product.clicklabs.jugnoo.driver.stripe.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One saved card of a gateway (Stripe, NMI or Savvy). preference 1 marks the default card; an
 * empty card id marks the "add card" row the app appends to each list.
 */
public class StripeCardData implements Parcelable {
    @SerializedName("card_id")
    private String cardId;
    @SerializedName("last4")
    private String last4;
    @SerializedName("brand")
    private String brand;
    @SerializedName("preference")
    private int preference;

    /**
     * Stores each value as given; the strings may be null.
     */
    public StripeCardData(String cardId, String last4, String brand, int preference) {
        this.cardId = cardId;
        this.last4 = last4;
        this.brand = brand;
        this.preference = preference;
    }

    /**
     * Must read in exactly the order writeToParcel writes: cardId, last4, brand, preference.
     * Swapping two strings would silently swap their values.
     */
    protected StripeCardData(Parcel in) {
        cardId = in.readString();
        last4 = in.readString();
        brand = in.readString();
        preference = in.readInt();
    }

    /**
     * Android uses this to rebuild cards from a parcel, e.g. for getParcelableArrayList.
     */
    public static final Creator<StripeCardData> CREATOR = new Creator<StripeCardData>() {
        @Override
        public StripeCardData createFromParcel(Parcel in) {
            return new StripeCardData(in);
        }

        @Override
        public StripeCardData[] newArray(int size) {
            return new StripeCardData[size];
        }
    };

    /**
     * The field may hold null, but callers always get a string, so comparisons with it never meet
     * null; the parcel and toString still carry the raw null.
     */
    public String getCardId() {
        return cardId == null ? "" : cardId;
    }

    public String getLast4() {
        return last4;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * 1 for the default card; 0 when the key is absent.
     */
    public int getPreference() {
        return preference;
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and read back as null.
        dest.writeString(cardId);
        dest.writeString(last4);
        dest.writeString(brand);
        dest.writeInt(preference);
    }

    /**
     * Lists all four fields, with null shown as "null".
     */
    @Override
    public String toString() {
        return "StripeCardData{cardId=" + cardId + ", last4=" + last4 + ", brand=" + brand
                + ", preference=" + preference + "}";
    }
}
