/*
 * Toll response model that extends the common feed response, carrying toll entries plus
 * congestion, parking and airport charge lists. Each of the three getTotal methods sums the
 * amounts in one of those charge lists.
 */
package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponseKotlin

class TollDataResponse (@Expose @SerializedName("data") var tollData :List<TollData>,
                        @Expose @SerializedName("congestion_data") var pCongestionData : ArrayList<chargesData> = ArrayList<chargesData>(),
                        @Expose @SerializedName("parking_data") var pParkingData : ArrayList<chargesData> = ArrayList<chargesData>(),
                        @Expose @SerializedName("airport_data") var pAirPortData : ArrayList<chargesData> =  ArrayList<chargesData>()): FeedCommonResponseKotlin() {

    fun getTotalCongestionAmount() : Double {
      return getTotalAmount(pCongestionData)
    }

    fun getTotalParkingAmount() : Double {
        return getTotalAmount(pParkingData)
    }

    fun getTotalAirportAmount() : Double {
        return getTotalAmount(pAirPortData)
    }

    /**
     * Null and empty lists both return 0.0, and otherwise the amounts are added in order, so
     * amounts of 2.5 and 4.0 total 6.5.
     */
    private fun getTotalAmount(pdata: ArrayList<chargesData>?) :Double {
        if(pdata.isNullOrEmpty()){
            return 0.0
        }
        var tAmount :Double =0.0
        pdata?.let {
            for(chargesData:chargesData in pdata){
                tAmount = tAmount + chargesData.pAmount
            }
        }
        return tAmount
    }
}
