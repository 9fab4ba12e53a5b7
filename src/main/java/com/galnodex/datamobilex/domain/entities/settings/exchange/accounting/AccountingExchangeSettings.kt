/*
 * Holds the accounting-program exchange settings: the exchange type, the load and unload
 * encodings, two flags, and four nested settings groups (online, ftp, yaDisk, bpo). Parcelable is
 * written by hand. writeToParcel writes the scalar fields first and then has each nested object
 * append itself to the same parcel. CREATOR reads everything back in that same order. default()
 * builds a LOCAL-type instance with the encoding constants and each nested group's own default.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.accounting

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.helpers.Constants

/**
 * Настройки обмена для учетной программы.
 */
data class AccountingExchangeSettings(
    /** Тип обмена. */
    var type: AccountingExchangeType,
    /** Использовать ли BOM кодировки. */
    var isUseEncodingBom: Boolean = false,
    var canUnloadOfflineDocManyTimes: Boolean = false,
    /** Кодировка выгрузки. */
    var encodingUnload: Encoding,
    /** Кодировка загрузки. */
    var encodingLoad: Encoding,
    var online: AccountingExchangeOnlineSettings,
    var ftp: AccountingExchangeFtpSettings,
    var yaDisk: AccountingExchangeYaDiskSettings,
    var bpo: AccountingExchangeBpoSettings
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order is the parcel format, and createFromParcel reads in exactly this sequence,
     * so adding or reordering a field must be done in both places. Enums are written by name and
     * restored with valueOf, which throws IllegalArgumentException for an unknown name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isUseEncodingBom) 1 else 0)
        parcel.writeInt(if (canUnloadOfflineDocManyTimes) 1 else 0)
        parcel.writeString(encodingUnload.name)
        parcel.writeString(encodingLoad.name)
        // Nested objects write straight into this parcel with no null marker or length, so each
        // must be non-null and each reader must consume exactly what its writer wrote.
        online.writeToParcel(parcel, flags)
        ftp.writeToParcel(parcel, flags)
        yaDisk.writeToParcel(parcel, flags)
        bpo.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountingExchangeSettings> =
            object : Parcelable.Creator<AccountingExchangeSettings> {
                // The !! on readString throws if a string slot holds null; writeToParcel always
                // writes non-null enum names, so this happens only with a misaligned parcel.
                override fun createFromParcel(parcel: Parcel): AccountingExchangeSettings {
                    return AccountingExchangeSettings(
                        type = AccountingExchangeType.valueOf(parcel.readString()!!),
                        isUseEncodingBom = parcel.readInt() != 0,
                        canUnloadOfflineDocManyTimes = parcel.readInt() != 0,
                        encodingUnload = Encoding.valueOf(parcel.readString()!!),
                        encodingLoad = Encoding.valueOf(parcel.readString()!!),
                        online = AccountingExchangeOnlineSettings.CREATOR.createFromParcel(parcel),
                        ftp = AccountingExchangeFtpSettings.CREATOR.createFromParcel(parcel),
                        yaDisk = AccountingExchangeYaDiskSettings.CREATOR.createFromParcel(parcel),
                        bpo = AccountingExchangeBpoSettings.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<AccountingExchangeSettings?> = arrayOfNulls(size)
            }

        /**
         * isUseEncodingBom and canUnloadOfflineDocManyTimes are left at their constructor default
         * of false.
         */
        fun default(): AccountingExchangeSettings {
            return AccountingExchangeSettings(
                type = AccountingExchangeType.LOCAL,
                encodingUnload = Constants.DEFAULT_EXCHANGE_ENCODING_UNLOAD,
                encodingLoad = Constants.DEFAULT_EXCHANGE_ENCODING_LOAD,
                online = AccountingExchangeOnlineSettings.default(),
                ftp = AccountingExchangeFtpSettings.default(),
                yaDisk = AccountingExchangeYaDiskSettings.default(),
                bpo = AccountingExchangeBpoSettings.default()
            )
        }
    }
}
