// Stand-in for the identity-verification SDK: a captured identity document (type, applicant, side, image file).
package com.sumsub.sns.core.data.model

import android.os.Parcel
import android.os.Parcelable

data class Document(
    val type: String,
    val applicant: String,
    val side: String?,
    val imagePath: String?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(applicant)
        dest.writeString(side)
        dest.writeString(imagePath)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(source: Parcel): Document =
            Document(source.readString()!!, source.readString()!!, source.readString(), source.readString())

        override fun newArray(size: Int): Array<Document?> = arrayOfNulls(size)
    }
}
