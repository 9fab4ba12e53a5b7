package com.galnodex.datamobilex.core.licensing

/**
 * Структура данных лицензии
 * @param licType - тип лицензии
 * @param isEgais - есть ли модуль ЕГАИС
 * @param isMarking - есть ли модуль маркировки
 * @param isNfr - является ли пробная лицензия
 * @param isRfid - есть ли модуль радио-меток
 * @param isOffline - является ли оффлайн лицензией
 * @param licenseExpiredAt - дата окончания лицензии
 * @param offlineExpiredAt - дата окончания оффлайн лицензии
 * @param deviceId - идентификатор устройства
 */
data class LicenseData(
    val licType: LicenseType,
    val isEgais: Boolean,
    val isMarking: Boolean,
    val isNfr: Boolean,
    val isRfid: Boolean,
    val subscriptionType: LicenseSubscriptionType?,
    val isOffline: Boolean,
    val offlineExpiredAt: Long?,
    val licenseExpiredAt: Long?,
    val supportExpiredAt: Long?,
    val deviceId: String,
    val merchantId: String?,
    val isDuplicate: Boolean,
    val variant: LicenseVariant,
    val offlineModeType: LicenseOfflineModeType?,
)
