/*
 * Turns a DashboardBlockEntity into ContentValues for a database write, including the id column
 * only when the mapper is built with withId set to true.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardBlockEntity

open class DashboardBlockEntityToContentValuesMapper(private val withId: Boolean) :
    BaseEntityToContentValuesMapper<DashboardBlockEntity>() {

    override fun map(from: DashboardBlockEntity): ContentValues {
        val values = ContentValues()

        // When withId is false, the values have no id key, so the written row's id is not taken
        // from the entity.
        if (withId) {
            values.put("id", from.id)
        }

        values.put("position_index", from.positionIndex)
        values.put("category_code", from.categoryCode)
        values.put("is_active", from.isActive)
        values.put(DbDashboardBlockConst.CREATED_AT, from.createdAt)
        values.put(DbDashboardBlockConst.UPDATED_AT, from.updatedAt)
        return values
    }
}
