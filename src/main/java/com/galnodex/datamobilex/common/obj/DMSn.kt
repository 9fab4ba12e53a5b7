/*
 * Holds a serial number pair with its task and logged quantities and passes it between Android
 * components as a Parcelable. The four fields are written and read back in the same order.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable

data class DMSn(
    var sn: String = "",
    var sn2: String = "",
    var qtyTask: Float = 0.0f,
    var qtyLog: Float = 0.0f,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sn)
        parcel.writeString(sn2)
        parcel.writeFloat(qtyTask)
        parcel.writeFloat(qtyLog)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DMSn> = object : Parcelable.Creator<DMSn> {
            override fun createFromParcel(parcel: Parcel): DMSn {
                // Both strings are forced non-null, which holds for parcels written by
                // writeToParcel because the properties themselves are non-null.
                return DMSn(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readFloat(),
                    parcel.readFloat(),
                )
            }

            override fun newArray(size: Int): Array<DMSn?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun getFullSn(): String {
        // Adds sn2 after a slash only when it has non-whitespace text. For example, sn "A1" and
        // sn2 "07" give "A1/07", while a blank sn2 gives just "A1".
        return sn + if (sn2.isNotBlank()) "/$sn2" else ""
    }
}
