/*
 * Carries a folder name and file name pair across Android parcels. The secondary constructor reads
 * the two strings in the same order that writeToParcel writes them.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable

data class PrintMaskName(
    val folderName: String,
    val fileName: String
) : Parcelable {
    /**
     * Reads folderName, then fileName. If this order stops matching writeToParcel, the two names
     * come back swapped.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(folderName)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintMaskName> {
        override fun createFromParcel(parcel: Parcel): PrintMaskName {
            return PrintMaskName(parcel)
        }

        override fun newArray(size: Int): Array<PrintMaskName?> {
            return arrayOfNulls(size)
        }
    }
}
