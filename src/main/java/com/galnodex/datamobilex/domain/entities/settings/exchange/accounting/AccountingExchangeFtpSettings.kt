/*
 * Holds the FTP connection settings for the accounting exchange: endpoint, credentials, port and
 * three switches for serial-number paths and FTPS mode. The object crosses Android's Parcel as
 * three strings followed by four ints. writeToParcel and CREATOR must keep the same order.
 * default() gives blank credentials on port 21 with every switch off.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.accounting

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeFtpSettings

data class AccountingExchangeFtpSettings(
    override var endpoint: String,
    override var login: String,
    override var password: String,
    override var port: Int,
    override var isSnInPath: Boolean,
    override var isUseFtps: Boolean,
    override var useImplicitFtps: Boolean
) : ExchangeFtpSettings, Parcelable {

    /**
     * Order is endpoint, login, password, port, then the three flags; createFromParcel depends on
     * exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endpoint)
        parcel.writeString(login)
        parcel.writeString(password)
        parcel.writeInt(port)
        // Each Boolean is written as an int, 1 for true and 0 for false, and is decoded as "not
        // zero".
        parcel.writeInt(if (isSnInPath) 1 else 0)
        parcel.writeInt(if (isUseFtps) 1 else 0)
        parcel.writeInt(if (useImplicitFtps) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Port 21 is the standard FTP control port. The empty strings mean no server or
         * credentials have been set yet.
         */
        fun default(): AccountingExchangeFtpSettings {
            return AccountingExchangeFtpSettings(
                endpoint = "",
                login = "",
                password = "",
                port = 21,
                isSnInPath = false,
                isUseFtps = false,
                useImplicitFtps = false
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AccountingExchangeFtpSettings> =
            object : Parcelable.Creator<AccountingExchangeFtpSettings> {
                override fun createFromParcel(parcel: Parcel): AccountingExchangeFtpSettings {
                    // The !! on each readString throws if a null string comes back. The properties
                    // are non-null, so writeToParcel never writes a null there.
                    return AccountingExchangeFtpSettings(
                        endpoint = parcel.readString()!!,
                        login = parcel.readString()!!,
                        password = parcel.readString()!!,
                        port = parcel.readInt(),
                        isSnInPath = parcel.readInt() != 0,
                        isUseFtps = parcel.readInt() != 0,
                        useImplicitFtps = parcel.readInt() != 0
                    )
                }

                // Returns an array of the given size filled with nulls, as Parcelable.Creator
                // requires.
                override fun newArray(size: Int): Array<AccountingExchangeFtpSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
