package com.galnodex.datamobilex.domain.entities.settings.exchange.accounting

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeOnlineSettings

/**
 * Data class representing the settings for an accounting system online with Parcelable support.
 *
 * This class encapsulates the configuration details required to connect to an online accounting
 * system. It includes endpoint URL, credentials, timeout settings, and security options.
 * It implements the `ExchangeOnlineSettings` interface and Parcelable for Android compatibility.
 *
 * @property endpoint The URL endpoint of the online accounting system.
 * @property username The username for authentication with the accounting system.
 * @property password The password for authentication with the accounting system.
 * @property domain Optional domain for authentication.
 * @property writeTimeoutInSeconds The timeout in seconds for write operations.
 * @property readTimeoutInSeconds The timeout in seconds for read operations.
 * @property isUseCertificates Whether to use certificates for secure communication.
 * @property isIgnoreRemoteSSLCertificates Whether to ignore SSL certificate errors.
 * @property certificatePassword Optional password for certificates.
 * @property certificateProtocol The protocol used for certificates.
 * @property authenticationType The type of authentication used.
 * @property offlineModeActivationType The type of offline mode activation.
 * @property webProtocolScheme The web protocol scheme.
 */
data class AccountingExchangeOnlineSettings(
    override var endpoint: String,
    override var username: String,
    override var password: String,
    override var domain: String? = null,
    override var writeTimeoutInSeconds: Int,
    override var readTimeoutInSeconds: Int,
    override var isUseCertificates: Boolean = false,
    override var isIgnoreRemoteSSLCertificates: Boolean = false,
    override var certificatePassword: String? = null,
    override var certificateProtocol: WebProtocol = WebProtocol.SSL,
    override var authenticationType: AuthenticationType = AuthenticationType.DEFAULT,
    override var offlineModeActivationType: OfflineModeActivationType = OfflineModeActivationType.NOT_ALLOW,
    override var webProtocolScheme: WebProtocolScheme = WebProtocolScheme.NONE,
) : ExchangeOnlineSettings,
    Parcelable {

    /**
     * Flattens this object in to a Parcel.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written positionally, so this order must match the read order in
        // createFromParcel exactly. Adding, removing or reordering a field on one side only shifts
        // every later value.
        parcel.writeString(endpoint)
        parcel.writeString(username)
        parcel.writeString(password)
        // Domain may be null; writeString accepts null, and readString returns it as null on the
        // read side.
        parcel.writeString(domain)
        parcel.writeInt(writeTimeoutInSeconds)
        parcel.writeInt(readTimeoutInSeconds)
        // Booleans travel as 1 or 0, and createFromParcel reads any non-zero value as true.
        parcel.writeInt(if (isUseCertificates) 1 else 0)
        parcel.writeInt(if (isIgnoreRemoteSSLCertificates) 1 else 0)
        parcel.writeString(certificatePassword)
        // Enums are stored by constant name, so renaming a constant makes valueOf throw
        // IllegalArgumentException on read.
        parcel.writeString(certificateProtocol.name)
        parcel.writeString(authenticationType.name)
        parcel.writeString(offlineModeActivationType.name)
        parcel.writeString(webProtocolScheme.name)
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's marshaled representation.
     * @return A bitmask indicating the set of special object types in the marshaled representation.
     */
    override fun describeContents(): Int = 0

    /**
     * Creates instances of the Parcelable class, reading fields in the order they are written.
     */
    class Creator : Parcelable.Creator<AccountingExchangeOnlineSettings> {

        /**
         * The non-null string fields use !! because writeToParcel always writes non-null values
         * for them. A parcel built any other way fails with a NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel): AccountingExchangeOnlineSettings {
            // The arguments are positional and follow the constructor order, which is also the
            // write order.
            return AccountingExchangeOnlineSettings(
                parcel.readString()!!,               // Endpoint
                parcel.readString()!!,               // Username
                parcel.readString()!!,               // Password
                parcel.readString(),                 // Domain
                parcel.readInt(),                    // WriteTimeoutInSeconds
                parcel.readInt(),                    // ReadTimeoutInSeconds
                parcel.readInt() != 0,               // IsUseCertificates
                parcel.readInt() != 0,               // IsIgnoreRemoteSSLCertificates
                parcel.readString(),                 // CertificatePassword
                WebProtocol.valueOf(parcel.readString()!!),
                AuthenticationType.valueOf(parcel.readString()!!),
                OfflineModeActivationType.valueOf(parcel.readString()!!),
                WebProtocolScheme.valueOf(parcel.readString()!!),
            )
        }

        /**
         * The array starts filled with nulls, and the caller fills it afterwards.
         */
        override fun newArray(size: Int): Array<AccountingExchangeOnlineSettings?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Holds the Parcelable Creator instance and the default settings factory.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountingExchangeOnlineSettings> = Creator()

        /**
         * Creates a default instance of `AccountingExchangeOnlineSettings` with predefined values.
         *
         * @return A default instance of `AccountingExchangeOnlineSettings`.
         */
        fun default(): AccountingExchangeOnlineSettings {
            // webProtocolScheme is not passed here, so it takes its default of NONE.
            return AccountingExchangeOnlineSettings(
                endpoint = "http://192.168.1.33/UT11/hs/DataMobileExch",
                username = "tsduser",
                password = "123",
                domain = null,
                writeTimeoutInSeconds = 5,
                readTimeoutInSeconds = 0,
                isUseCertificates = false,
                isIgnoreRemoteSSLCertificates = false,
                certificatePassword = null,
                certificateProtocol = WebProtocol.SSL,
                authenticationType = AuthenticationType.DEFAULT,
                offlineModeActivationType = OfflineModeActivationType.NOT_ALLOW,
            )
        }
    }
}
