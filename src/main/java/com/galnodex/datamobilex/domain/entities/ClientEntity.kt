/*
 * Makes a client record parcelable by writing id, name and barcode as three strings, in that
 * order.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import android.os.Parcelable

open class ClientEntity(
    var id: String = "",
    var name: String = "",
    var barcode: String = ""
) : BaseEntity(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(barcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ClientEntity> {
        override fun createFromParcel(parcel: Parcel): ClientEntity {
            // Reads the strings back in write order; the assertions hold because every written
            // property is non-null.
            return ClientEntity(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ClientEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientEntity> = Creator()
    }
}
