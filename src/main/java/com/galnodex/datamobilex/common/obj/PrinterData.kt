/*
 * Bundles what one print job may need into one Parcelable: item, barcode, document, mask name,
 * counts, GS1 tags and target Bluetooth printer. writeToParcel and the Parcel constructor form a
 * matched pair. Each nullable object is preceded by an int presence flag, 1 for present and 0 for
 * absent, and its payload is written only when present. Both sides must therefore visit the fields
 * in exactly the same order. Adding, removing or reordering a field means changing both methods
 * together.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.domain.entities.PrintKizEntity

class PrinterData(
    var type: TypePrint? = null,
    var qty: Int = 1,
    var art: Art? = null,
    var barcode: Barcode? = null,
    var printKiz: PrintKizEntity? = null,
    var doc: Doc? = null,
    var printMaskName: PrintMaskName? = null,
    var pack: String? = null,
    var coefficient: String? = null,
    var sn: String? = null,
    var gs1barcode: String? = null,
    var isNeedPrintCopy: Boolean = false,
    var measureType: String? = null,
    var operationType: OperationType? = null,
    var barcodeArgs: BarcodeArgs? = null,
    var aiTags: List<GS1FullParser.AII>? = null,
    var printer: BluetoothDevice? = null,
) : Parcelable {
    /**
     * Reads values in constructor-argument order. For a flagged field, a 0 skips the payload and
     * leaves null, and any other value reads the payload. For example, if the art flag is 0, the
     * next int read is already the barcode flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let {
            // Enums travel by name, so a name that is not a TypePrint constant makes valueOf
            // throw.
            TypePrint.valueOf(parcel.readString()!!)
        },
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let {
            parcelableCreator<Art>().createFromParcel(parcel)
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            Barcode.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            PrintKizEntity.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            Doc.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            PrintMaskName.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            OperationType.valueOf(parcel.readString()!!)
        },
        parcel.readParcelable(PrinterData::class.java.classLoader),
        parcel.readInt().takeIf { it != 0 }?.let {
            // The list is stored as its size followed by that many elements. An empty list still
            // gets flag 1 and size 0, so it comes back empty rather than null.
            val size = parcel.readInt()
            ArrayList<GS1FullParser.AII>(size).apply {
                repeat(size) {
                    add(parcel.readParcelable(PrinterData::class.java.classLoader)!!)
                }
            }
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            parcelableCreator<BluetoothDevice>().createFromParcel(parcel)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Writes 1 when type is set and 0 when it is null. The constructor reads this flag
            // before deciding whether a name string follows.
            writeInt(type?.let { 1 } ?: 0)
            type?.let { writeString(it.name) }

            // qty cannot be null, so it is written without a presence flag.
            writeInt(qty)
            writeInt(art?.let { 1 } ?: 0)
            art?.writeToParcel(this, flags)
            writeInt(barcode?.let { 1 } ?: 0)
            barcode?.writeToParcel(this, flags)
            writeInt(printKiz?.let { 1 } ?: 0)
            printKiz?.writeToParcel(this, flags)
            writeInt(doc?.let { 1 } ?: 0)
            doc?.writeToParcel(this, flags)
            writeInt(printMaskName?.let { 1 } ?: 0)
            printMaskName?.writeToParcel(this, flags)

            writeString(pack)
            writeString(coefficient)
            writeString(sn)
            writeString(gs1barcode)
            // The Boolean is stored as 1 or 0 and read back as != 0.
            writeInt(if(isNeedPrintCopy) 1 else 0)
            writeString(measureType)
            writeInt(operationType?.let { 1 } ?: 0)
            operationType?.let { writeString(it.name) }
            // barcodeArgs has no separate flag because writeParcelable records null itself.
            // readParcelable resolves the class with PrinterData's class loader.
            writeParcelable(barcodeArgs, flags)
            writeInt(aiTags?.let { 1 } ?: 0)
            aiTags?.let { aiTags ->
                writeInt(aiTags.size)
                aiTags.forEach { writeParcelable(it, flags) }
            }
            writeInt(printer?.let { 1 } ?: 0)
            printer?.writeToParcel(this, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrinterData> {
        override fun createFromParcel(parcel: Parcel): PrinterData {
            return PrinterData(parcel)
        }

        override fun newArray(size: Int): Array<PrinterData?> {
            return arrayOfNulls(size)
        }
    }
}
