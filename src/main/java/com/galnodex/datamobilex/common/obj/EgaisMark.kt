/*
 * Holds a barcode, an article id, two pack strings and a coefficient, parcelled by hand:
 * writeToParcel writes them and the Parcel constructor reads them back in the same order, so both
 * must change together. The companion holds the CREATOR that Android uses to rebuild instances and
 * a converter to EgaisMarkEntity.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.EgaisMarkEntity

class EgaisMark() : Parcelable {
    var barcodeFull = ""
    var artId = ""
    var pack = ""
    var boxPack = ""
    var coef = 1f

    constructor(parcel: Parcel) : this() {
        // The !! throws if a null string is read; writeToParcel only writes these non-null fields,
        // so a parcel it made reads back fine.
        barcodeFull = parcel.readString()!!
        artId = parcel.readString()!!
        pack = parcel.readString()!!
        boxPack = parcel.readString()!!
        coef = parcel.readFloat()
    }

    companion object {
        @JvmName("toEntityOf")
        fun toEntity(item: EgaisMark): EgaisMarkEntity = item.toEntity()

        fun EgaisMark.toEntity() : EgaisMarkEntity{
            val newEntity = EgaisMarkEntity()
            newEntity.barcodeFull = this.barcodeFull
            newEntity.artId = this.artId
            newEntity.pack = this.pack
            newEntity.boxPack = this.boxPack
            newEntity.coef = this.coef
            return newEntity
        }
        @JvmField
        var CREATOR: Parcelable.Creator<EgaisMark> =
            object : Parcelable.Creator<EgaisMark> {
                override fun createFromParcel(source: Parcel): EgaisMark {
                    return EgaisMark(source)
                }

                override fun newArray(size: Int): Array<EgaisMark?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(barcodeFull)
        dest.writeString(artId)
        dest.writeString(pack)
        dest.writeString(boxPack)
        dest.writeFloat(coef)
    }

    override fun describeContents(): Int {
        return 0
    }
}
