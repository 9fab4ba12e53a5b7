/*
 * Sends one barcode fragment, a start and an end position, through a Parcel. writeToParcel writes
 * start and then end, and CREATOR reads them back in that order.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable

//----------------------------------------------------------------------------------------------------------------------
// Фрагмент штрихкода
//----------------------------------------------------------------------------------------------------------------------
@Suppress("PropertyName")
data class BarcodeSegment (
    var start: Int,
    var end: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(start)
        writeInt(end)
    }

    companion object CREATOR : Parcelable.Creator<BarcodeSegment> {
        /**
         * The reads must follow the write order. Swapping them would silently exchange start and
         * end, for example turning (2, 8) into (8, 2).
         */
        override fun createFromParcel(parcel: Parcel): BarcodeSegment {
            return BarcodeSegment(
                start = parcel.readInt(),
                end = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<BarcodeSegment?> {
            return arrayOfNulls(size)
        }
    }
}
