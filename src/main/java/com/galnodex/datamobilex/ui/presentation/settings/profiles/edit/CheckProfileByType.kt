/*
 * Starts a check of an exchange profile chosen by its type, delegating each listed type to its own
 * check helper; types without a branch fall through to else and do nothing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

internal suspend fun SettingsEditExchangeProfileViewModelImpl.checkProfileByType(profile: ExchangeProfile) {
    when (profile.profileType) {
        ExchangeProfileType.LOCAL -> checkLocalDirs(profile)
        ExchangeProfileType.FTP -> checkFtpConnection(profile)
        ExchangeProfileType.YANDEX_DISK -> checkYandexDiskConnection(profile)
        ExchangeProfileType.ONLINE -> checkOnlineConnection(profile)
        ExchangeProfileType.BPO -> checkBpoConnection(profile)
        // SCANPORT_FTP runs no check here and reports FTP success straight away, inside withMain.
        ExchangeProfileType.SCANPORT_FTP -> withMain {
            sendFtpCheckSuccess()
        }

        else -> Unit
    }
}
