/*
 * Holds the unit details of one document row task (unit id, quantity, name, coefficient and a kit
 * flag) and moves them through Android Parcels with hand-written code. writeToParcel and the
 * CREATOR handle the fields in one fixed order, so a change on either side must be made at the
 * same place on the other.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable

data class DocDetailsTask(
    var unitId: String?,
    var unitQty: Float?,
    var unitName: String?,
    var unitCoef: Float?,
    var isKit: Boolean
) : Parcelable {
    companion object {
        /**
         * Gives a task whose unit fields are all null and whose isKit is false.
         */
        fun empty(): DocDetailsTask {
            return DocDetailsTask(
                unitId = null,
                unitQty = null,
                unitName = null,
                unitCoef = null,
                isKit = false
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DocDetailsTask> =
            object : Parcelable.Creator<DocDetailsTask> {
                override fun createFromParcel(parcel: Parcel): DocDetailsTask {
                    // Each nullable Float is preceded by an int flag, and the float is read only
                    // when that flag is non-zero.
                    return DocDetailsTask(
                        unitId = parcel.readString(),
                        unitQty = if (parcel.readInt() == 0) null else parcel.readFloat(),
                        unitName = parcel.readString(),
                        unitCoef = if (parcel.readInt() == 0) null else parcel.readFloat(),
                        isKit = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<DocDetailsTask?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(unitId)
            // The field is copied to a local so the null check smart-casts it for writeFloat. For
            // example, 2.5 is written as 1 and then 2.5, while null is written as a lone 0.
            val unitQty = this@DocDetailsTask.unitQty
            if (unitQty == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(unitQty)
            }
            writeString(unitName)
            val unitCoef = this@DocDetailsTask.unitCoef
            if (unitCoef == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(unitCoef)
            }
            writeInt(if (isKit) 1 else 0)
        }
    }
}
