/*
 * Maps a login JSON object into a LoginResponse: device_name and is_success are read as scalars,
 * and accounting_system is handed as a nested value to a separate mapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.remote.data.response.data.rest.LoginResponse

open class JsonToLoginResponseMapper : JsonToEntityMapper<LoginResponse>() {

    companion object {
        private const val KEY_VALUES_ACCOUNTING_SYSTEM = "accounting_system"
        private const val KEY_VALUES_DEVICE_NAME = "device_name"
        private const val KEY_VALUES_IS_SUCCESS = "is_success"
    }

    override fun getNew(): LoginResponse {
        return LoginResponse()
    }

    override fun parseElement(from: JsonReader, to: LoginResponse, elementName: String) {
        when (elementName) {
            KEY_VALUES_DEVICE_NAME -> to.deviceName = from.readString()
            KEY_VALUES_IS_SUCCESS -> to.isSuccess = from.readBooleanOrFalse()
            // A new JsonToAccountingSystemMapper is created on each match and reads from the same
            // reader, so its map must consume the whole nested value before the remaining keys can
            // be parsed.
            KEY_VALUES_ACCOUNTING_SYSTEM -> to.accountingSystemEntity =
                JsonToAccountingSystemMapper().map(from)

            else -> from.skipValue()
        }
    }

}
