package com.galnodex.datamobilex.core.remote.data.consts.cloud.request

/**
 * Константы с названием параметров для запросов к Cloud API
 */
object CloudRequestParamsConst {

    const val EMAIL = "email"
    /**
     * The key is "pincode" with no underscore, unlike the other keys here; the string is sent as
     * is.
     */
    const val PIN_CODE ="pincode"
    const val DEVICE_CODE = "device_code"
    const val CLIENT_CODE = "client_code"
}
