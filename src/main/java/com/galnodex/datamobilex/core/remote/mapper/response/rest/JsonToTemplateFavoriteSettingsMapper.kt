/*
 * Builds a FavoriteSettings from one JSON object: the actions array becomes a list of
 * DocFavoriteActionType, the operation id becomes a DocFavoriteOperation, and every other key is
 * skipped.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.DocFavoriteActionType
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.obj.template_settings.FavoriteSettings
import com.galnodex.datamobilex.core.ext.readInt

class JsonToTemplateFavoriteSettingsMapper : JsonToEntityMapper<FavoriteSettings>() {

    override fun getNew() = FavoriteSettings()

    override fun parseElement(from: JsonReader, to: FavoriteSettings, elementName: String) {
        when (elementName) {
            "actions" -> {
                to.actions = getActions(from)
            }

            "operation" -> {
                val operationId = from.readInt()
                to.operation =
                    if (operationId != null) DocFavoriteOperation.getById(operationId) else null
            }

            else -> from.skipValue()
        }
    }

    /**
     * If the array itself is null, actions becomes null rather than an empty list. Null entries
     * are dropped before the lookup, and ids that getById cannot resolve are dropped after it.
     */
    private fun getActions(from: JsonReader): List<DocFavoriteActionType>? = JsonToIntArrayMapper()
        .map(from)
        ?.filterNotNull()
        ?.mapNotNull { DocFavoriteActionType.getById(it) }

}
