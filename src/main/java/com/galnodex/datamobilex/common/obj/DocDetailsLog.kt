/*
 * Carries the unit details and optional kit of a logged row as a Parcelable, with every field
 * nullable. empty() builds an instance with all fields null.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable

data class DocDetailsLog(
    var unitId: String?,
    var unitQty: Float?,
    var unitName: String?,
    var unitCoef: Float?,
    var kit: DocKitLog?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unitId)
        // Each nullable float is written as an int flag, 0 for null or 1 followed by the value, so
        // a null can be told apart from a real 0f.
        unitQty.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeFloat( it) } }
        parcel.writeString(unitName)
        unitCoef.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeFloat( it) } }
        // After its flag, the kit is written inline by its own writeToParcel and read back through
        // DocKitLog.CREATOR.
        kit.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocDetailsLog> = object : Parcelable.Creator<DocDetailsLog> {
            // Reads must match the write order exactly, since reading out of step would shift
            // every later field.
            override fun createFromParcel(parcel: Parcel): DocDetailsLog = with(parcel) {
                DocDetailsLog(
                    unitId = readString(),
                    unitQty = if (readInt() == 0) null else readFloat(),
                    unitName = readString(),
                    unitCoef = if (readInt() == 0) null else readFloat(),
                    kit = if (readInt() == 0) null else DocKitLog.CREATOR.createFromParcel(parcel)
                )
            }
            override fun newArray(size: Int): Array<DocDetailsLog?> = arrayOfNulls(size)
        }

        fun empty(): DocDetailsLog =
            DocDetailsLog(unitId = null, unitQty = null, unitName = null, unitCoef = null, kit = null)
    }
}
