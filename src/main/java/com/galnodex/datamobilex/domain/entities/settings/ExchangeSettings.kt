/*
 * Groups the exchange settings for each channel into one serializable value; only general and
 * local have no defaults, so callers must supply them.
 */
package com.galnodex.datamobilex.domain.entities.settings

import java.io.Serializable

data class ExchangeSettings(
    var online: ExchangeOnlineSettings = ExchangeOnlineSettings(),
    var general: ExchangeGeneralSettings,
    var local: ExchangeLocalSettings,
    var ftp: ExchangeFtpSettings = ExchangeFtpSettings(),
    var yadisk: ExchangeYandexDiskSettings = ExchangeYandexDiskSettings(),
    var bpo: ExchangeBpoSettings = ExchangeBpoSettings(),
): Serializable
