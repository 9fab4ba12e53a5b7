/*
 * Holds nullable YaDisk login and token plus the isSnInPath flag behind ExchangeYaDiskSettings,
 * made Parcelable through @Parcelize.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.update

import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppUpdateExchangeYaDiskSettings(
    override var login: String? = null,
    override var token: String? = null,
    override var isSnInPath: Boolean = false,
) : ExchangeYaDiskSettings, Parcelable {
    companion object {
        fun default(): AppUpdateExchangeYaDiskSettings {
            // Matches the no-argument constructor, because every parameter already has a default,
            // so login and token stay null.
            return AppUpdateExchangeYaDiskSettings(isSnInPath = false)
        }
    }
}
