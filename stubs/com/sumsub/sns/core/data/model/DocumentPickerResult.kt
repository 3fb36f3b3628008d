// Stand-in for the identity-verification SDK: the document picker's result, the picked image as a file.
package com.sumsub.sns.core.data.model

import android.os.Parcel
import android.os.Parcelable

data class DocumentPickerResult(val imagePath: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imagePath)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DocumentPickerResult> {
        override fun createFromParcel(source: Parcel): DocumentPickerResult = DocumentPickerResult(source.readString()!!)

        override fun newArray(size: Int): Array<DocumentPickerResult?> = arrayOfNulls(size)
    }
}
