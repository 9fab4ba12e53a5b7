package com.galnodex.datamobilex.domain.entities.settings.exchange

/**
 * Port and timeouts for BPO exchange; timeouts are counted in seconds.
 */
interface ExchangeBpoSettings {
    // Порт обмена BPO
    var port: Int

    // Время ожидания ответа
    var responseTimeoutInSeconds: Int

    // Время ожидания соединения
    var connectTimeoutInSeconds: Int
}
