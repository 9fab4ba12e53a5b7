/*
 * Client is made Parcelable by hand, writing id, name and barcode in that order. The Parcel
 * constructor reads them back in the same order, and CREATOR exposes that constructor to Android.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.galnodex.datamobilex.domain.entities.ClientEntity

@Keep
class Client() : ClientEntity(), Parcelable {

    constructor(parcel: Parcel) : this() {
        // Reads must follow the write order in writeToParcel. The !! throws if the parcel holds
        // null at that position.
        id = parcel.readString()!!
        name = parcel.readString()!!
        barcode = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(barcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Client> {
        override fun createFromParcel(parcel: Parcel): Client {
            return Client(parcel)
        }

        override fun newArray(size: Int): Array<Client?> {
            return arrayOfNulls(size)
        }
    }
}
