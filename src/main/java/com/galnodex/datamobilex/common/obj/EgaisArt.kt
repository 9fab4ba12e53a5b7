/*
 * EgaisArt holds one alcohol article record: its descriptive fields, per-field correctness flags
 * and search and paperwork status flags. checkValues compares the record against an Art and can
 * only lower the six correctness flags, which all start true. The record travels between Android
 * components as a Parcel, with writeToParcel and the Parcel constructor handling each field in the
 * same fixed order. CREATOR is how the framework rebuilds instances from that data.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.domain.entities.BaseEntity

data class EgaisArt(
    var name: String = "",
    var id: String = "",
    var barcodeFull: String = "",
    var alcocode: String = "",
    var manufacturer: String = "",
    var importer: String = "",
    var sn: String = "",
    var capacity: Float = 0F,
    var percentAlco: Float = 0F,
    var typeAlco: String = "",
    var boxCoef: Int = 1,
    var nameIsCorrect: Boolean = true,
    var manufacturerIsCorrect: Boolean = true,
    var alcocodeIsCorrect: Boolean = true,
    var capacityIsCorrect: Boolean = true,
    var percentAlcoIsCorrect: Boolean = true,
    var typeAlcoIsCorrect: Boolean = true,
    var isFindInTask: Boolean = false,
    var isFindInBase: Boolean = false,
    var compared: ComparedType = ComparedType.UNKNOWN,
    var isNeedBlankA: Boolean = false,
    var isNeedBlankB: Boolean = false,
    var isNeedDateBottling: Boolean = true,
    var isMark: Boolean = false,
    var isRegistered: Boolean = false,
    var boxPack: String = "",
    var pallet: String = ""
) : BaseEntity(), Parcelable {

    // Clears the "correct" flags of fields that differ from the given article (all of them if it is missing).
    @Throws(Exception::class)
    fun checkValues(art: Art?) {
        // With no article to compare against, all six compared fields are marked incorrect. The
        // search and status flags are left unchanged.
        if (art == null) {
            nameIsCorrect = false
            manufacturerIsCorrect = false
            alcocodeIsCorrect = false
            capacityIsCorrect = false
            percentAlcoIsCorrect = false
            typeAlcoIsCorrect = false
            return
        }
        // Flags are only ever cleared here, never set back to true. A later call with a matching
        // article keeps the false results of an earlier mismatch.
        if (art.name != this.name) nameIsCorrect = false
        if (art.attr5 != this.manufacturer) manufacturerIsCorrect = false
        if (art.attr6 != this.alcocode) alcocodeIsCorrect = false
        // toFloatOrNull gives null for non-numeric text, and null never equals a Float. So attr7
        // of "" or "0,5" clears capacityIsCorrect, while "0.5" against 0.5F matches.
        if (art.attr7.toFloatOrNull() != this.capacity) capacityIsCorrect = false
        if (art.attr8.toFloatOrNull() != this.percentAlco) percentAlcoIsCorrect = false
        if (art.attr9 != this.typeAlco) typeAlcoIsCorrect = false
    }

    /**
     * Reads must follow the exact order of writeToParcel, since Parcel values carry no names. A
     * null string makes the !! throw, and an unknown enum name makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        ComparedType.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(barcodeFull)
        parcel.writeString(alcocode)
        parcel.writeString(manufacturer)
        parcel.writeString(importer)
        parcel.writeString(sn)
        parcel.writeFloat(capacity)
        parcel.writeFloat(percentAlco)
        parcel.writeString(typeAlco)
        parcel.writeInt(boxCoef)
        // Booleans are written as 1 or 0 and read back as true for any non-zero int.
        parcel.writeInt(if (nameIsCorrect) 1 else 0)
        parcel.writeInt(if (manufacturerIsCorrect) 1 else 0)
        parcel.writeInt(if (alcocodeIsCorrect) 1 else 0)
        parcel.writeInt(if (capacityIsCorrect) 1 else 0)
        parcel.writeInt(if (percentAlcoIsCorrect) 1 else 0)
        parcel.writeInt(if (typeAlcoIsCorrect) 1 else 0)
        parcel.writeInt(if (isFindInTask) 1 else 0)
        parcel.writeInt(if (isFindInBase) 1 else 0)
        // The enum is stored by constant name, so renaming a ComparedType constant breaks reading
        // of parcels written before the rename.
        parcel.writeString(compared.name)
        parcel.writeInt(if (isNeedBlankA) 1 else 0)
        parcel.writeInt(if (isNeedBlankB) 1 else 0)
        parcel.writeInt(if (isNeedDateBottling) 1 else 0)
        parcel.writeInt(if (isMark) 1 else 0)
        parcel.writeInt(if (isRegistered) 1 else 0)
        parcel.writeString(boxPack)
        parcel.writeString(pallet)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR on Parcelable classes. Naming the companion
     * object CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<EgaisArt> {
        override fun createFromParcel(parcel: Parcel): EgaisArt {
            return EgaisArt(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<EgaisArt?> {
            return arrayOfNulls(size)
        }
    }

}
