package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode

/**
 * Licence state kept in the app settings: the work mode, the cloud account (token, merchant id,
 * account data), the promo licence flags and the lifetime licence support reminders.
 */
data class LicenseSettingsEntity(
    var workMode: LicenseWorkMode = LicenseWorkMode.Demo,
    var token: String = "",
    var merchantId: String = "",
    var isPromoLicenseActivated: Boolean = false,
    var deviceAlreadyHasPromoLicence: Boolean = false,
    var deviceId: String = "",
    var email: String = "",
    var nameSurname: String? = null,
    var company: String? = null,
    var phone: String? = null,
    var password: String? = null,
    var isNeedShowDemoLicenseInfo: Boolean = true,
    var lastLicenseSupportAt: Long? = null,
    var doNotRemindLicenseSupportByMonth: Boolean = false,
    var doNotRemindLicenseSupportByWeek: Boolean = false,
    var doNotRemindLicenseSupportExpired: Boolean = false,
    var isOldLifetimeFileWasCheckedByOfflineMode: Boolean = false,
)
