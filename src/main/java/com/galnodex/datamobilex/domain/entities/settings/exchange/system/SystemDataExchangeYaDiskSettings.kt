/*
 * Holds the optional login and token and the isSnInPath flag for yaDisk exchange, and makes them
 * Parcelable. Every field has a default, so default() is the no-argument constructor with nulls
 * and false. Unlike the FTP settings, the strings here are nullable.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.system

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings

data class SystemDataExchangeYaDiskSettings(
    override var login: String? = null,
    override var token: String? = null,
    override var isSnInPath: Boolean = false
) : ExchangeYaDiskSettings, Parcelable {
    companion object {
        fun default() = SystemDataExchangeYaDiskSettings()
        @JvmField
        val CREATOR: Parcelable.Creator<SystemDataExchangeYaDiskSettings> =
            object : Parcelable.Creator<SystemDataExchangeYaDiskSettings> {
                override fun createFromParcel(parcel: Parcel) =
                    SystemDataExchangeYaDiskSettings(
                        login = parcel.readString(),
                        token = parcel.readString(),
                        isSnInPath = parcel.readInt() != 0
                    )

                override fun newArray(size: Int) =
                    arrayOfNulls<SystemDataExchangeYaDiskSettings>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // writeString accepts null, and readString returns it as null, so an unset login or
            // token survives the round trip.
            writeString(login)
            writeString(token)
            // The flag is stored as 1 or 0 and read back as true for any nonzero value.
            writeInt(if (isSnInPath) 1 else 0)
        }
    }
}
