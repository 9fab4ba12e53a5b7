/*
 * Holds one printed marking code with its article id, print time and optional Art, and slices
 * fixed-position parts out of the mark. The field order must match between writeToParcel and the
 * Parcel constructor.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.galnodex.datamobilex.common.obj.Art
import java.util.Date

class PrintKizEntity(
    var id: Int = 0,
    var artId: String = "",
    var mark: String = "",
    var printedAt: Date = Date(),
    var art: Art? = null
) : BaseEntity(), Parcelable {
    /**
     * A flag of 0 leaves art null; any other value reads the Art written after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as Date,
        parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<Art>().createFromParcel(parcel) }
    )

    // Parts of the marking code taken at fixed positions.
    fun getGtin(): String {
        // Indices 2..15 inclusive, 14 characters; shorter marks give an empty string.
        return if (mark.length >= 16) mark.substring(2..15) else ""
    }

    fun getSn(): String {
        // Indices 18..30, 13 characters; empty below length 31.
        return if (mark.length >= 31) mark.substring(18..30) else ""
    }

    fun get91(): String {
        // Four characters at 33..36; empty below length 38.
        return if (mark.length >= 38) mark.substring(33..36) else ""
    }

    fun get92(): String {
        // Tail from index 39 to the end; empty below length 40.
        return if (mark.length >= 40) mark.substring(39) else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(artId)
        parcel.writeString(mark)
        parcel.writeSerializable(printedAt)
        // Presence flag for art, read back by the Parcel constructor before it decides whether to
        // read an Art.
        parcel.writeInt(if (art == null) 0 else 1)
        art?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintKizEntity> {
        override fun createFromParcel(parcel: Parcel): PrintKizEntity {
            return PrintKizEntity(parcel)
        }

        override fun newArray(size: Int): Array<PrintKizEntity?> {
            return arrayOfNulls(size)
        }
    }
}
