/*
 * Turns a ServiceLogEntity into ContentValues. Type and message are stored directly, while data
 * and logSystemInfo are serialized to JSON text.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.FailureJsonSerializer
import com.galnodex.datamobilex.core.exception.ThrowableJsonSerializer
import com.galnodex.datamobilex.domain.entities.ServiceLogEntity

class ServiceLogEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<ServiceLogEntity>() {
    /**
     * One Gson is built per mapper instance and reused on every map call. It writes field names in
     * lower case with underscores and routes Failure and Throwable, including their subclasses, to
     * the registered serializers.
     */
    private val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeHierarchyAdapter(Failure::class.java, FailureJsonSerializer())
        .registerTypeHierarchyAdapter(Throwable::class.java, ThrowableJsonSerializer())
        .create()

    override fun map(from: ServiceLogEntity): ContentValues {
        return ContentValues().apply {
            put("type", from.type.value)
            put("message", from.message)
            // Gson writes a null data as the text null, not as a SQL null.
            put("data", gson.toJson(from.data))
            put("system_info", gson.toJson(from.logSystemInfo))
        }
    }
}
