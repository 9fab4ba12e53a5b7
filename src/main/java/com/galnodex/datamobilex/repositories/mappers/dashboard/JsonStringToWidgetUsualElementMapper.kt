/*
 * Parses one widget element from JSON text holding its position index and visibility flag.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonStringToWidgetUsualElementMapper : Mapper<String, WidgetUsualElement> {
    override fun map(from: String): WidgetUsualElement {
        val jsonObject = JSONObject(from)
        // getInt and getBoolean throw JSONException when a key is absent or cannot be converted,
        // so both position_index and is_visible are required.
        return WidgetUsualElement(
            positionIndex = jsonObject.getInt("position_index"),
            isVisible = jsonObject.getBoolean("is_visible"),
        )
    }
}
