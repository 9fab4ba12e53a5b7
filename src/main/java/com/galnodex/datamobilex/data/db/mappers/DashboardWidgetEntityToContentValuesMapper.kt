/*
 * Turns a DashboardWidgetEntity into ContentValues with the type code, params and timestamp
 * columns. The id is added only when withId is true, so one class serves writes both with and
 * without an explicit key.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetConst
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardWidgetEntity

open class DashboardWidgetEntityToContentValuesMapper(private val withId: Boolean) :
    BaseEntityToContentValuesMapper<DashboardWidgetEntity>() {

    override fun map(from: DashboardWidgetEntity): ContentValues {
        val values = ContentValues()

        // When withId is false, the id key is left out of the values entirely.
        if (withId) {
            values.put("id", from.id)
        }

        values.put("type_code", from.codeType)
        values.put("params", from.params)
        values.put(DbDashboardWidgetConst.CREATED_AT, from.createdAt)
        values.put(DbDashboardWidgetConst.UPDATED_AT, from.updatedAt)
        return values
    }
}
