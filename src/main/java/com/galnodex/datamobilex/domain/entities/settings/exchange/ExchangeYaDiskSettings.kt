package com.galnodex.datamobilex.domain.entities.settings.exchange

/**
 * Yandex Disk exchange settings: login, access token and the device-id path flag.
 */
interface ExchangeYaDiskSettings {

    // Использование id физического устройства в пути
    var isSnInPath: Boolean

    // Логин ЯДиск
    var login: String?

    // Токен для YaDisk
    var token: String?
}
