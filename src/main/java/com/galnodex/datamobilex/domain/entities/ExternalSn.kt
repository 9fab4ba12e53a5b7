/*
 * Parcelable pair of an optional sn string and its SnSource, where the enum is written by name and
 * rebuilt with valueOf.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class ExternalSn(
    val sn: String?,
    val source: SnSource,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExternalSn> =
            object : Parcelable.Creator<ExternalSn> {
                override fun createFromParcel(parcel: Parcel): ExternalSn {
                    // Reads sn and then source, in writeToParcel's order; a null or unknown source
                    // name makes the !! or valueOf throw.
                    return ExternalSn(parcel.readString(), SnSource.valueOf(parcel.readString()!!))
                }

                override fun newArray(size: Int): Array<ExternalSn?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sn)
        parcel.writeString(source.name)
    }
}
