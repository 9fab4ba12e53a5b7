/*
 * Stores the login, token and isSnInPath flag for the yaDisk exchange, through the
 * ExchangeYaDiskSettings interface. Its hand-written Parcelable code is called by
 * AccountingExchangeSettings in the middle of that class's own parcel, so it must read exactly
 * what it writes.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.accounting

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings

/**
 * Настройки обмена для учетной программы через аккаунт Яндекс.
 */
data class AccountingExchangeYaDiskSettings(
    override var login: String? = null,
    override var token: String? = null,
    override var isSnInPath: Boolean
) : ExchangeYaDiskSettings, Parcelable {

    override fun describeContents() = 0

    /**
     * Login and token may be null, and writeString and readString carry null through, so an unset
     * value comes back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(login)
        parcel.writeString(token)
        parcel.writeInt(if (isSnInPath) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountingExchangeYaDiskSettings> =
            object : Parcelable.Creator<AccountingExchangeYaDiskSettings> {
                // Reads the three values in the order writeToParcel wrote them: login, token, then
                // the 1 or 0 int.
                override fun createFromParcel(parcel: Parcel): AccountingExchangeYaDiskSettings {
                    return AccountingExchangeYaDiskSettings(
                        login = parcel.readString(),
                        token = parcel.readString(),
                        isSnInPath = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<AccountingExchangeYaDiskSettings?> = arrayOfNulls(size)
            }

        /**
         * Login and token stay null and isSnInPath is false.
         */
        fun default(): AccountingExchangeYaDiskSettings {
            return AccountingExchangeYaDiskSettings(isSnInPath = false)
        }
    }
}
