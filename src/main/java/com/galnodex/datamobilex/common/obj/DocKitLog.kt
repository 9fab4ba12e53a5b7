/*
 * Records one operation on an article within a kit document, with the scanned barcode in several
 * forms and an optional Kiz, and moves it through Android Parcels by hand. The write and read
 * sides follow one fixed field order. The nullable rowId and kiz are each preceded by an int
 * presence flag.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.OperationType

data class DocKitLog(
    val rowId: Long? = null,
    val docId: String,
    val artId: String,
    val operationType: OperationType,
    val isMarking: Boolean,
    val barcode: String? = null,
    val barcodeFull: String? = null,
    val barcodeGs1: String? = null,
    val barcodeRaw: String? = null,
    val kiz: Kiz? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocKitLog> =
            object : Parcelable.Creator<DocKitLog> {
                override fun createFromParcel(parcel: Parcel): DocKitLog {
                    // operationType travels as its enum name, so valueOf throws if the name is not
                    // an OperationType constant. docId and artId must not be null.
                    return DocKitLog(
                        rowId = if (parcel.readInt() == 0) null else parcel.readLong(),
                        docId = parcel.readString()!!,
                        artId = parcel.readString()!!,
                        operationType = OperationType.valueOf(parcel.readString()!!),
                        isMarking = parcel.readInt() != 0,
                        barcode = parcel.readString(),
                        barcodeFull = parcel.readString(),
                        barcodeGs1 = parcel.readString(),
                        barcodeRaw = parcel.readString(),
                        kiz = if (parcel.readInt() == 0) null else parcelableCreator<Kiz>().createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<DocKitLog?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A rowId of 42 is written as 1 and then 42. A null rowId is written as a lone 0, so
            // the reader skips readLong.
            if (rowId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(rowId)
            }
            writeString(docId)
            writeString(artId)
            writeString(operationType.name)
            writeInt(if (isMarking) 1 else 0)
            // The barcode strings need no flag because writeString and readString carry null
            // themselves.
            writeString(barcode)
            writeString(barcodeFull)
            writeString(barcodeGs1)
            writeString(barcodeRaw)
            // After the flag, Kiz writes its own fields, which its parcelize creator reads back.
            if (kiz == null) {
                writeInt(0)
            } else {
                writeInt(1)
                kiz.writeToParcel(this, flags)
            }
        }
    }
}
