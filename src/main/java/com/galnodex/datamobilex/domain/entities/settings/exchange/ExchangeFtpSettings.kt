package com.galnodex.datamobilex.domain.entities.settings.exchange

/**
 * Connection settings for FTP exchange; implicit FTPS is a flag separate from isUseFtps.
 */
interface ExchangeFtpSettings {
    // Точка обмена через FTP
    var endpoint: String

    // Использовать FTPS
    var isUseFtps: Boolean

    // Использовать неявный FTPS
    var useImplicitFtps: Boolean

    // Порт для FTP подключения
    var port: Int

    // id физического устройства в пути
    var isSnInPath: Boolean

    // Логин FTP
    var login: String

    // Пароль для FTP
    var password: String
}
