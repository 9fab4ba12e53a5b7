/*
 * Parcelable mark record for an article, with hand-written Parcel code and a conversion to
 * ArtMarkEntity. writeToParcel writes four strings and then the float coef, and the Parcel
 * constructor reads them back in that same order, so both must change together.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.domain.entities.ArtMarkEntity

class ArtMark() : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArtMark> = object : Parcelable.Creator<ArtMark> {
            override fun createFromParcel(parcel: Parcel): ArtMark {
                return ArtMark(parcel)
            }

            override fun newArray(size: Int): Array<ArtMark?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The JvmName keeps this from clashing on the JVM with the extension below, which would
         * otherwise compile to the same signature.
         */
        @JvmName("toEntityOf")
        fun toEntity(item: ArtMark): ArtMarkEntity = item.toEntity()

        fun ArtMark.toEntity(): ArtMarkEntity {
            return ArtMarkEntity().also {
                it.barcodeFull = this.barcodeFull
                it.artId = this.artId
                it.pack = this.pack
                it.boxPack = this.boxPack
                it.coef = this.coef
            }
        }
    }

    var barcodeFull = ""
    var artId = ""
    var pack = ""
    var boxPack = ""
    var coef: Float = 1f

    constructor(parcel: Parcel) : this() {
        // The fields are non-null Strings, so each read value is expected to be present; !! throws
        // if the parcel holds null.
        barcodeFull = parcel.readString()!!
        artId = parcel.readString()!!
        pack = parcel.readString()!!
        boxPack = parcel.readString()!!
        coef = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(barcodeFull)
        parcel.writeString(artId)
        parcel.writeString(pack)
        parcel.writeString(boxPack)
        parcel.writeFloat(coef)
    }

    override fun describeContents(): Int {
        return 0
    }

}
