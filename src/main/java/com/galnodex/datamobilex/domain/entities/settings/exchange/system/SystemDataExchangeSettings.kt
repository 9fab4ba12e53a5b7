/*
 * Bundles the exchange type and unload encoding with the nested FTP and yaDisk settings, and makes
 * the whole bundle Parcelable. writeToParcel stores the two enums by name and then hands the same
 * Parcel to each nested object's writeToParcel. createFromParcel reads in that same order and
 * calls the nested CREATORs, so each one consumes only its own fields. default() starts from LOCAL
 * and the nested defaults.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.system

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.helpers.Constants

data class SystemDataExchangeSettings(
    var type: SystemDataExchangeType,
    var encodingUnload: Encoding,
    var ftp: SystemDataExchangeFtpSettings,
    var yaDisk: SystemDataExchangeYaDiskSettings,
) : Parcelable {
    companion object {
        fun default() = SystemDataExchangeSettings(
            type = SystemDataExchangeType.LOCAL,
            encodingUnload = Constants.DEFAULT_EXCHANGE_ENCODING_UNLOAD,
            ftp = SystemDataExchangeFtpSettings.default(),
            yaDisk = SystemDataExchangeYaDiskSettings.default()
        )

        @JvmField
        val CREATOR: Parcelable.Creator<SystemDataExchangeSettings> =
            object : Parcelable.Creator<SystemDataExchangeSettings> {
                // valueOf throws IllegalArgumentException if a stored name no longer matches a
                // constant, for example after an enum entry is renamed.
                override fun createFromParcel(parcel: Parcel) = SystemDataExchangeSettings(
                    type = SystemDataExchangeType.valueOf(parcel.readString()!!),
                    encodingUnload = Encoding.valueOf(parcel.readString()!!),
                    ftp = SystemDataExchangeFtpSettings.CREATOR.createFromParcel(parcel),
                    yaDisk = SystemDataExchangeYaDiskSettings.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<SystemDataExchangeSettings>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(type.name)
            writeString(encodingUnload.name)
            // Nested fields are written flat, with no length or marker between them, so reading
            // them back depends entirely on order.
            ftp.writeToParcel(dest, flags)
            yaDisk.writeToParcel(dest, flags)
        }
    }
}
