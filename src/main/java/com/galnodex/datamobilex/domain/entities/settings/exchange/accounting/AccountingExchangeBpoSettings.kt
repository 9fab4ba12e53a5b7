/*
 * Holds the port and the connect and response timeouts, in seconds, for the accounting BPO
 * exchange, and moves them through Android's Parcel as three ints. writeToParcel and CREATOR must
 * agree on field order. default() builds an instance from shared constants.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.accounting

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeBpoSettings

data class AccountingExchangeBpoSettings(
    override var port: Int,
    override var connectTimeoutInSeconds: Int,
    override var responseTimeoutInSeconds: Int
) : ExchangeBpoSettings, Parcelable {

    /**
     * Writes port, then connect timeout, then response timeout; createFromParcel reads them back
     * in this same order, so both sides must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(port)
        parcel.writeInt(connectTimeoutInSeconds)
        parcel.writeInt(responseTimeoutInSeconds)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun default() = AccountingExchangeBpoSettings(
            port = Constants.DEFAULT_BPO_PORT,
            connectTimeoutInSeconds = Constants.DEFAULT_BPO_CONNECTION_TIMEOUT,
            responseTimeoutInSeconds = Constants.DEFAULT_BPO_RESPONSE_TIMEOUT
        )

        @JvmField
        val CREATOR: Parcelable.Creator<AccountingExchangeBpoSettings> = object : Parcelable.Creator<AccountingExchangeBpoSettings> {
            override fun createFromParcel(parcel: Parcel): AccountingExchangeBpoSettings {
                // Named arguments run in the order the ints were written, so each readInt lands on
                // the right field.
                return AccountingExchangeBpoSettings(
                    port = parcel.readInt(),
                    connectTimeoutInSeconds = parcel.readInt(),
                    responseTimeoutInSeconds = parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<AccountingExchangeBpoSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
