/*
 * Holds mutable FTP connection values behind the ExchangeFtpSettings interface, and @Parcelize
 * generates the Parcelable code so instances can travel through Android Bundles.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.update

import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeFtpSettings
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppUpdateExchangeFtpSettings(
    override var endpoint: String,
    override var login: String,
    override var password: String,
    override var port: Int,
    override var isSnInPath: Boolean,
    override var isUseFtps: Boolean,
    override var useImplicitFtps: Boolean,
) : ExchangeFtpSettings, Parcelable {
    companion object {
        fun default(): AppUpdateExchangeFtpSettings {
            // Endpoint, login and password are passed positionally in declaration order, port 21
            // is the standard FTP control port, and both FTPS flags start off.
            return AppUpdateExchangeFtpSettings(
                "",
                "",
                "",
                21,
                isSnInPath = false,
                isUseFtps = false,
                useImplicitFtps = false
            )
        }
    }
}
