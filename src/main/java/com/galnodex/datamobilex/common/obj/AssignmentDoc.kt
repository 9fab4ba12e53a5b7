/*
 * Carries an assignment document's identifiers, quantities and flags between Android components as
 * a Parcelable. writeToParcel writes three strings, three floats and then four flags, and CREATOR
 * rebuilds the object by reading them back in that exact order.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable

//----------------------------------------------------------------------------------------------------------------------
// Задание. Данные документа
//----------------------------------------------------------------------------------------------------------------------
@Suppress("PropertyName")
data class AssignmentDoc(
    var docOutID: String = "",
    var docName: String = "",
    var clientName: String = "",
    var qtyLog: Float = 0F,
    var qtyTask: Float = 0F,
    var qtyLimit: Float = 0F,
    var docIsFinished: Boolean = false,
    var needInsertInsteadOfRootDoc: Boolean = false,
    var loadRowsOnOpen: Boolean = false,
    var isQtyEntered: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the parcel format. createFromParcel reads the same fields in the
     * same sequence, so a field that is added, removed or moved must change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(docOutID)
        writeString(docName)
        writeString(clientName)
        writeFloat(qtyLog)
        writeFloat(qtyTask)
        writeFloat(qtyLimit)
        // Each Boolean takes one Int slot, where true writes 1 and false writes 0. The reader
        // treats any nonzero value as true.
        writeInt(if (docIsFinished) 1 else 0)
        writeInt(if (needInsertInsteadOfRootDoc) 1 else 0)
        writeInt(if (loadRowsOnOpen) 1 else 0)
        writeInt(if (isQtyEntered) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AssignmentDoc> {
        /**
         * The non-null assertions on strings hold because writeToParcel only writes non-null
         * String properties.
         */
        override fun createFromParcel(parcel: Parcel): AssignmentDoc {
            return AssignmentDoc(
                docOutID = parcel.readString()!!,
                docName = parcel.readString()!!,
                clientName = parcel.readString()!!,
                qtyLog = parcel.readFloat(),
                qtyTask = parcel.readFloat(),
                qtyLimit = parcel.readFloat(),
                docIsFinished = parcel.readInt() != 0,
                needInsertInsteadOfRootDoc = parcel.readInt() != 0,
                loadRowsOnOpen = parcel.readInt() != 0,
                isQtyEntered = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<AssignmentDoc?> {
            return arrayOfNulls(size)
        }
    }
}
