/*
 * Parses a cloud error body into CloudErrorResponseEntity, reading an optional message and numeric
 * code and putting a fixed fallback message in place of a missing error string, so error is never
 * null while code may be.
 */
package com.galnodex.datamobilex.core.licensing.mapper

import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudErrorResponseEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonToCloudErrorEntityMapper : Mapper<String, CloudErrorResponseEntity> {

    override fun map(from: String): CloudErrorResponseEntity {
        val json = JSONObject(from)

        val error = json.getStringOrNull("error")
        val code = json.getIntOrNull("code")

        val safeError = error ?: "Ошибка обработки ответа DMcloud"

        return CloudErrorResponseEntity(
            error = safeError,
            code = code,
        )
    }
}
