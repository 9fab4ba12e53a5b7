/*
 * Parses a document-detail JSON payload into a BaseTaskEntity by handing the reader or stream to
 * JsonToDocDetailEntityMapper and then converting its result with mapToBaseTaskEntity. Both map
 * overloads build a fresh delegate with the same two false flags, so only isUseEgais differs
 * between instances.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.extensions.mapToBaseTaskEntity
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import java.io.InputStream

open class JsonDocDetailToDocTaskEntityMapper(
    private val isUseEgais: Boolean
) : JsonToEntityMapper<BaseTaskEntity>() {

    /**
     * A new delegate is built on every call, so no parsing state carries over from one document to
     * the next.
     */
    override fun map(from: JsonReader): BaseTaskEntity {
        return JsonToDocDetailEntityMapper(
            false,
            false,
            isUseEgais
        )
            .map(from).mapToBaseTaskEntity()
    }

    override fun map(inputStream: InputStream): BaseTaskEntity {
        return JsonToDocDetailEntityMapper(
            false,
            false,
            isUseEgais
        )
            .map(inputStream).mapToBaseTaskEntity()
    }

    override fun getNew(): BaseTaskEntity {
        return BaseTaskEntity()
    }

    override fun parseElement(
        from: JsonReader,
        to: BaseTaskEntity,
        elementName: String
    ) {
        //Override fun parseElement without action because it has override map functions
    }
}
