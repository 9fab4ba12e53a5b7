/*
 * Hand-written Parcelable wrapper for two nullable Long values; writeToParcel and CREATOR must
 * handle the fields in the same order, dateExp then dateProd.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class ExternalCrptSn(
    val dateExp: Long?,
    val dateProd: Long?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExternalCrptSn> =
            object : Parcelable.Creator<ExternalCrptSn> {
                override fun createFromParcel(parcel: Parcel): ExternalCrptSn {
                    // Mirrors writeToParcel by reading a presence int and then a long only when
                    // that int is nonzero; for example the ints and longs 1, 500, 0 give
                    // dateExp=500 and dateProd=null.
                    return ExternalCrptSn(
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                    )
                }

                override fun newArray(size: Int): Array<ExternalCrptSn?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null field writes only the int 0, while a set field writes 1 and then the value, so a
        // stored 0L still reads back as 0 and not as null.
        if (this.dateExp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.dateExp)
        }
        if (this.dateProd == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.dateProd)
        }
    }
}
