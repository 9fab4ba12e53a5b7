package com.galnodex.datamobilex.data.db.mappers.template.settings.favorite.action

import com.galnodex.datamobilex.common.enums.DocFavoriteActionType
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

class DocFavoriteActionsToJsonMapper :
    Mapper<List<DocFavoriteActionType>, JSONArray> {
    /**
     * Writes each action's id in list order, the form DocFavoriteActionsJsonStringToListMapper
     * reads back.
     */
    override fun map(from: List<DocFavoriteActionType>): JSONArray {
        val jsonArray = JSONArray()
        from.forEach { actionType ->
            jsonArray.put(actionType.id)
        }
        return jsonArray
    }
}
