/*
 * Holds optional credentials, a token and a path flag for the Yandex Disk exchange channel.
 */
package com.galnodex.datamobilex.domain.entities.settings

import java.io.Serializable

data class ExchangeYandexDiskSettings(
    var login: String? = null,
    var password: String? = null,
    var token: String? = null,
    var snInPath: Boolean = false,
) : Serializable
