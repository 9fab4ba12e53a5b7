/*
 * Turns one dashboard widget row into one of five concrete DashboardWidget subtypes. map reads
 * type_code, resolves it through DashboardWidgetType.fromCode and hands the cursor to a private
 * builder for that type. Each builder reads the same shared columns: id, position_index,
 * created_at and updated_at. It passes the params column to its own JSON params mapper. A fresh
 * params mapper is created on every call, so nothing is kept between rows.
 */
package com.galnodex.datamobilex.data.db.mappers.dashboard

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.JsonStringToWidgetFavoriteOperationsParamsMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.JsonStringToWidgetLastDocsParamsMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.JsonStringToWidgetNewDocsParamsMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.JsonStringToWidgetPinnedDocsParamsMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.JsonStringToWidgetQuickActionsParamsMapper

/**
 * Stateless apart from the params mappers created inside each builder, so one instance can map any
 * number of rows in turn.
 */
class CursorToDashboardWidgetMapper : ICursorToDataMapper<DashboardWidget> {

    override fun map(cursor: Cursor): DashboardWidget {
        // type_code is required; the !! throws NullPointerException when the helper returns null.
        // What happens to an unrecognized code is up to fromCode.
        val typeCode = cursor.getStringOrNullValue("type_code")!!
        val type = DashboardWidgetType.fromCode(typeCode)

        // The widget type decides how the JSON params column is parsed
        return when (type) {
            // The when is used as an expression without else, so it compiles only while it covers
            // every DashboardWidgetType value. Adding a type therefore needs a new branch and
            // builder here.
            DashboardWidgetType.PINNED_DOCS -> mapPinnedDocs(cursor)
            DashboardWidgetType.LAST_DOCS -> mapLastDocs(cursor)
            DashboardWidgetType.NEW_DOCS -> mapNewDocs(cursor)
            DashboardWidgetType.FAVORITE_OPERATIONS -> mapFavoriteOperations(cursor)
            DashboardWidgetType.QUICK_ACTIONS -> mapQuickActions(cursor)
        }
    }

    /**
     * Builds a PinnedDocsWidget. id and position_index must be present, while created_at and
     * updated_at may stay null.
     */
    private fun mapPinnedDocs(cursor: Cursor): PinnedDocsWidget {
        val id = cursor.getLongOrNullValue("id")!!
        // params is read with getStringValue rather than the OrNull variant, then parsed by the
        // pinned-docs JSON mapper into the widget's params.
        val params = JsonStringToWidgetPinnedDocsParamsMapper().map(cursor.getStringValue("params"))
        val positionIndex = cursor.getIntOrNullValue("position_index")!!
        val createdAt = cursor.getLongOrNullValue("created_at")
        val updatedAt = cursor.getLongOrNullValue("updated_at")


        return PinnedDocsWidget(
            id = id,
            positionIndex = positionIndex,
            params = params,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * Same column layout as mapPinnedDocs. Only the params parser and the resulting type differ.
     */
    private fun mapNewDocs(cursor: Cursor): NewDocsWidget {
        val id = cursor.getLongOrNullValue("id")!!
        // Parses params with the new-docs JSON mapper.
        val params = JsonStringToWidgetNewDocsParamsMapper().map(cursor.getStringValue("params"))
        val positionIndex = cursor.getIntOrNullValue("position_index")!!
        val createdAt = cursor.getLongOrNullValue("created_at")
        val updatedAt = cursor.getLongOrNullValue("updated_at")


        return NewDocsWidget(
            id = id,
            positionIndex = positionIndex,
            params = params,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * Same column layout as mapPinnedDocs, producing a LastDocsWidget.
     */
    private fun mapLastDocs(cursor: Cursor): LastDocsWidget {
        val id = cursor.getLongOrNullValue("id")!!
        // Parses params with the last-docs JSON mapper.
        val params = JsonStringToWidgetLastDocsParamsMapper().map(cursor.getStringValue("params"))
        val positionIndex = cursor.getIntOrNullValue("position_index")!!
        val createdAt = cursor.getLongOrNullValue("created_at")
        val updatedAt = cursor.getLongOrNullValue("updated_at")


        return LastDocsWidget(
            id = id,
            positionIndex = positionIndex,
            params = params,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * Same column layout as mapPinnedDocs, producing a FavoriteOperationsWidget.
     */
    private fun mapFavoriteOperations(cursor: Cursor): FavoriteOperationsWidget {
        val id = cursor.getLongOrNullValue("id")!!
        // Parses params with the favorite-operations JSON mapper.
        val params = JsonStringToWidgetFavoriteOperationsParamsMapper().map(cursor.getStringValue("params"))
        val positionIndex = cursor.getIntOrNullValue("position_index")!!
        val createdAt = cursor.getLongOrNullValue("created_at")
        val updatedAt = cursor.getLongOrNullValue("updated_at")


        return FavoriteOperationsWidget(
            id = id,
            positionIndex = positionIndex,
            params = params,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * Same column layout as mapPinnedDocs, producing a QuickActionsWidget.
     */
    private fun mapQuickActions(cursor: Cursor): QuickActionsWidget {
        val id = cursor.getLongOrNullValue("id")!!
        // Parses params with the quick-actions JSON mapper.
        val params = JsonStringToWidgetQuickActionsParamsMapper().map(cursor.getStringValue("params"))
        val positionIndex = cursor.getIntOrNullValue("position_index")!!
        val createdAt = cursor.getLongOrNullValue("created_at")
        val updatedAt = cursor.getLongOrNullValue("updated_at")


        return QuickActionsWidget(
            id = id,
            positionIndex = positionIndex,
            params = params,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }
}
