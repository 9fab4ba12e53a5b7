package com.galnodex.datamobilex.data.db.mappers.template.settings.favorite.action

import com.galnodex.datamobilex.common.enums.DocFavoriteActionType
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

class DocFavoriteActionsJsonStringToListMapper :
    Mapper<String, List<DocFavoriteActionType>?> {
    override fun map(from: String): List<DocFavoriteActionType>? {
        // An empty string gives null, while "[]" gives an empty list; malformed JSON throws from
        // the JSONArray constructor.
        if (from.isNotEmpty()) {
            val docFavoritesList = mutableListOf<DocFavoriteActionType>()
            val jsonArray = JSONArray(from)
            for (i in 0 until jsonArray.length()) {
                val value = jsonArray[i]
                // Entries that aren't Int, and ids getById doesn't know, are dropped without
                // error.
                if (value is Int) {
                    val actionType = DocFavoriteActionType.getById(value)
                    if (actionType != null) {
                        docFavoritesList.add(actionType)
                    }
                }
            }
            return docFavoritesList
        } else {
            return null
        }
    }
}
