package com.galnodex.datamobilex.domain.entities.settings

import java.io.Serializable

/**
 * Both timeouts are whole seconds; multiply by 1000 where milliseconds are expected.
 */
data class ExchangeBpoSettings(
    /** Номер порта подключения к БПО. */
    var bpoPort: Int = 9070,
    /** Время ожидания подключения БПО (секунды). */
    var bpoConnectTimeoutSec: Int = 10,
    /** Время ожидания ответа БПО (секунды). */
    var bpoResponseTimeoutSec: Int = 1
) : Serializable
