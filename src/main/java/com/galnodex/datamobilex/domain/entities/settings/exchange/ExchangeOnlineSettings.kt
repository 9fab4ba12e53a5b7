package com.galnodex.datamobilex.domain.entities.settings.exchange

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.enums.WebProtocolScheme

/**
 * Connection settings for the online web service exchange. Both timeouts are in seconds. The
 * certificate protocol and password sit beside the isUseCertificates flag, and username, password
 * and domain are the BASIC credentials.
 */
interface ExchangeOnlineSettings {
    // Точка обмена Online (Базовый адрес веб сервиса)
    var endpoint: String

    // Протокол web сервиса
    var webProtocolScheme: WebProtocolScheme

    // Таймаут ожидания ответа от сервера
    var readTimeoutInSeconds: Int

    // Таймаут загрузки / выгрузки данных
    var writeTimeoutInSeconds: Int

    // Игнорировать SSL сертификаты сервера
    var isIgnoreRemoteSSLCertificates: Boolean

    // Режим активации оффлайн режима
    var offlineModeActivationType: OfflineModeActivationType

    // Использовать сертификаты
    var isUseCertificates: Boolean

    // Протокол сертификатов
    var certificateProtocol: WebProtocol

    // Пароль от сертификатов
    var certificatePassword: String?

    // Тип аутентификации
    var authenticationType: AuthenticationType

    // Имя пользователя для BASIC авторизации
    var username: String

    // Пароль для BASIC авторизации
    var password: String

    // Домен для BASIC авторизации
    var domain: String?
}
