/*
 * Turns a DashboardWidgetElementEntity into ContentValues holding its type code, params and
 * timestamps, plus the id when withId is true.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetConst
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardWidgetElementEntity

/**
 * @param withId false - values are built without the id field
 *
 * */
open class DashboardWidgetElementEntityToContentValuesMapper(private val withId: Boolean) :
    BaseEntityToContentValuesMapper<DashboardWidgetElementEntity>() {

    override fun map(from: DashboardWidgetElementEntity): ContentValues {
        val values = ContentValues()

        if (withId) {
            values.put("id", from.id)
        }

        // The entity's codeType is stored under the type_code column. The timestamp column names
        // come from DbDashboardWidgetConst, the same constants the widget mapper uses.
        values.put("type_code", from.codeType)
        values.put("params", from.params)
        values.put(DbDashboardWidgetConst.CREATED_AT, from.createdAt)
        values.put(DbDashboardWidgetConst.UPDATED_AT, from.updatedAt)
        return values
    }
}
