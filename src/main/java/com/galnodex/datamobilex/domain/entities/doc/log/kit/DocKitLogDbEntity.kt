/*
 * Holds one log record linking a document and an article to an operation code, a marking flag and
 * up to four barcode forms, and moves it through Android Parcels. writeToParcel writes the fields
 * in a fixed order, and Creator.createFromParcel reads them back in exactly that order. Any field
 * added, removed or reordered must change both methods together, or later reads take the wrong
 * bytes.
 */
package com.galnodex.datamobilex.domain.entities.doc.log.kit

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.BaseEntity

data class DocKitLogDbEntity  (
    val rowId: Long?,
    val docId: String,
    val artId: String,
    val operationType: Int,
    val isMarking: Boolean,
    val barcode: String?,
    val barcodeFull: String?,
    val barcodeGs1: String?,
    val barcodeRaw: String?
) : BaseEntity(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable rowId is preceded by a presence flag
        if (rowId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(rowId)
        }
        parcel.writeString(docId)
        parcel.writeString(artId)
        parcel.writeInt(operationType)
        // The Boolean travels as an Int: 1 for true, 0 for false.
        parcel.writeInt(if (isMarking) 1 else 0)
        parcel.writeString(barcode)
        parcel.writeString(barcodeFull)
        parcel.writeString(barcodeGs1)
        parcel.writeString(barcodeRaw)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocKitLogDbEntity> = Creator()
    }

    class Creator : Parcelable.Creator<DocKitLogDbEntity> {
        override fun createFromParcel(parcel: Parcel): DocKitLogDbEntity {
            val rowIdInt = parcel.readInt()
            // The flag decides whether a Long follows: 0 gives null with nothing more read, and 1
            // followed by 42 gives rowId 42.
            val rowId = if (rowIdInt == 0) null else parcel.readLong()

            // docId and artId were written from non-null fields, so the !! reads hold for parcels
            // produced by writeToParcel.
            return DocKitLogDbEntity(
                rowId = rowId,
                docId = parcel.readString()!!,
                artId = parcel.readString()!!,
                operationType = parcel.readInt(),
                isMarking = parcel.readInt() != 0,
                barcode = parcel.readString(),
                barcodeFull = parcel.readString(),
                barcodeGs1 = parcel.readString(),
                barcodeRaw = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DocKitLogDbEntity?> {
            return arrayOfNulls(size)
        }
    }

}
