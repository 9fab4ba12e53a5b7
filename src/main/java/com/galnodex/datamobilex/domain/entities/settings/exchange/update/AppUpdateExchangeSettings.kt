/*
 * Bundles the chosen AppUpdateExchangeType with one FTP and one YaDisk settings object, and keeps
 * both whatever type holds.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange.update

import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppUpdateExchangeSettings(
    var type: AppUpdateExchangeType,
    var ftp: AppUpdateExchangeFtpSettings,
    var yaDisk: AppUpdateExchangeYaDiskSettings,
) : Parcelable {
    companion object {
        fun default(): AppUpdateExchangeSettings {
            // Each call builds fresh nested objects through their own default(), so two defaults
            // never share mutable sub-objects.
            return AppUpdateExchangeSettings(
                type = AppUpdateExchangeType.DISABLED,
                ftp = AppUpdateExchangeFtpSettings.default(),
                yaDisk = AppUpdateExchangeYaDiskSettings.default()
            )
        }
    }
}
