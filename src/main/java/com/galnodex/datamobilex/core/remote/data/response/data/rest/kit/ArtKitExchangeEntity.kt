/*
 * Carries an article id and an optional quantity across Android Parcel boundaries. The Parcel
 * constructor must read fields in the same order writeToParcel writes them: artId as a string,
 * then qty as a boxed value.
 */
package com.galnodex.datamobilex.core.remote.data.response.data.rest.kit

import android.os.Parcel
import android.os.Parcelable

class ArtKitExchangeEntity() : Parcelable {
    var artId: String? = null
    var qty: Float? = null

    constructor(parcel: Parcel) : this() {
        artId = parcel.readString()
        // readValue gives null when a null qty was written, and the safe cast also yields null for
        // any non-Float value.
        qty = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artId)
        // writeValue rather than writeFloat lets a null qty survive the round trip.
        parcel.writeValue(qty)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires the name CREATOR so the platform can rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<ArtKitExchangeEntity> {
        override fun createFromParcel(parcel: Parcel): ArtKitExchangeEntity {
            return ArtKitExchangeEntity(parcel)
        }

        override fun newArray(size: Int): Array<ArtKitExchangeEntity?> {
            return arrayOfNulls(size)
        }
    }

}
