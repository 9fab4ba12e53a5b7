/*
 * Holds the FTP connection settings for system data exchange as a mutable data class and moves
 * them through Android Parcels. default() gives empty endpoint and credentials, port 21 and every
 * flag off. CREATOR rebuilds an instance by reading fields in the same order that writeToParcel
 * writes them, so the two must always be changed together.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.system

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeFtpSettings

data class SystemDataExchangeFtpSettings(
    override var endpoint: String,
    override var login: String,
    override var password: String,
    override var port: Int,
    override var isSnInPath: Boolean,
    override var isUseFtps: Boolean,
    override var useImplicitFtps: Boolean
) : ExchangeFtpSettings, Parcelable {
    companion object {
        fun default() = SystemDataExchangeFtpSettings(
            endpoint = "",
            login = "",
            password = "",
            port = 21,
            isSnInPath = false,
            isUseFtps = false,
            useImplicitFtps = false
        )

        @JvmField
        val CREATOR: Parcelable.Creator<SystemDataExchangeFtpSettings> =
            object : Parcelable.Creator<SystemDataExchangeFtpSettings> {
                // Reads must follow the write order exactly: endpoint, login, password, port, then
                // the three flags. The !! throws if a string slot holds null.
                override fun createFromParcel(parcel: Parcel) = SystemDataExchangeFtpSettings(
                    endpoint = parcel.readString()!!,
                    login = parcel.readString()!!,
                    password = parcel.readString()!!,
                    port = parcel.readInt(),
                    isSnInPath = parcel.readInt() != 0,
                    isUseFtps = parcel.readInt() != 0,
                    useImplicitFtps = parcel.readInt() != 0
                )

                override fun newArray(size: Int) = arrayOfNulls<SystemDataExchangeFtpSettings>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(endpoint)
            writeString(login)
            writeString(password)
            writeInt(port)
            // Booleans travel as ints, 1 for true and 0 for false. createFromParcel treats any
            // nonzero value as true.
            writeInt(if (isSnInPath) 1 else 0)
            writeInt(if (isUseFtps) 1 else 0)
            writeInt(if (useImplicitFtps) 1 else 0)
        }
    }
}
