/*
 * Serializes favorite settings: the action list is delegated to DocFavoriteActionsToJsonMapper and
 * the operation is reduced to its id.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.template_settings.FavoriteSettings
import com.galnodex.datamobilex.data.db.mappers.template.settings.favorite.action.DocFavoriteActionsToJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray
import org.json.JSONObject

class TemplateFavoriteToRestJsonMapper : Mapper<FavoriteSettings, JSONObject> {
    override fun map(from: FavoriteSettings): JSONObject {
        val json = JSONObject()
        json.put("actions", getActionsArray(from))
        // A null operation makes the id null, and org.json then drops the operation key.
        json.put("operation", from.operation?.id)
        return json
    }

    /**
     * Returns null when actions is null, so map leaves out the actions key; a fresh
     * DocFavoriteActionsToJsonMapper is made on each call.
     */
    private fun getActionsArray(from: FavoriteSettings): JSONArray? {
        return from.actions?.let { DocFavoriteActionsToJsonMapper().map(it) }
    }
}
