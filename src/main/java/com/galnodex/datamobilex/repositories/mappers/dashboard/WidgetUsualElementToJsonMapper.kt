/*
 * Turns one widget element into a flat JSON object holding its position index and visibility flag;
 * the quick-actions mapper nests this object under "load_data".
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class WidgetUsualElementToJsonMapper : Mapper<WidgetUsualElement, JSONObject> {
    override fun map(from: WidgetUsualElement): JSONObject {
        return JSONObject().apply {
            put("position_index", from.positionIndex)
            put("is_visible", from.isVisible)
        }
    }
}
