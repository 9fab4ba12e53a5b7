/*
 * Turns a typed DashboardWidget back into a storage entity, the inverse of
 * DashboardWidgetEntityToDashboardWidgetMapper. map chooses a helper by the widget's runtime
 * class. Each helper copies id, position and timestamps and stores the widget's own type code. It
 * also serializes the params with the matching Widget…ParamsToJsonMapper and stores the result as
 * a string via toString. The reverse mapper later parses that string, so the keys written here
 * must be the ones it reads.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardWidgetEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class DashboardWidgetToDashboardWidgetEntityMapper :
    Mapper<DashboardWidget, DashboardWidgetEntity> {
    override fun map(from: DashboardWidget): DashboardWidgetEntity {
        // Any DashboardWidget subclass not matched by these is-checks reaches else and throws a
        // plain Exception with the message "Unknown widget". A new widget class therefore needs a
        // branch here as well as in the reverse mapper.
        return when (from) {
            is PinnedDocsWidget -> mapPinnedDocs(from)
            is LastDocsWidget -> mapLastDocs(from)
            is NewDocsWidget -> mapNewDocs(from)
            is FavoriteOperationsWidget -> mapFavoriteOperations(from)
            is QuickActionsWidget -> mapQuickActions(from)
            else -> throw Exception("Unknown widget")
        }
    }

    /**
     * codeType comes from the widget's type property. The reverse mapper passes this code to
     * DashboardWidgetType.fromCode to choose which widget class to rebuild, so the code must
     * select the same type again.
     */
    private fun mapPinnedDocs(from: PinnedDocsWidget): DashboardWidgetEntity {
        return DashboardWidgetEntity(
            id = from.id,
            positionIndex = from.positionIndex,
            codeType = from.type.code,
            params = WidgetPinnedDocsParamsToJsonMapper().map(from.params).toString(),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    private fun mapNewDocs(from: NewDocsWidget): DashboardWidgetEntity {
        return DashboardWidgetEntity(
            id = from.id,
            positionIndex = from.positionIndex,
            codeType = from.type.code,
            params = WidgetNewDocsParamsToJsonMapper().map(from.params).toString(),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    /**
     * toString turns the JSONObject into JSON text, which is the exact string
     * JsonStringToWidgetLastDocsParamsMapper parses when the entity is read back.
     */
    private fun mapLastDocs(from: LastDocsWidget): DashboardWidgetEntity {
        return DashboardWidgetEntity(
            id = from.id,
            positionIndex = from.positionIndex,
            codeType = from.type.code,
            params = WidgetLastDocsParamsToJsonMapper().map(from.params).toString(),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    /**
     * The five favorite-operation elements are written as nested JSON objects under the same keys
     * that JsonStringToWidgetFavoriteOperationsParamsMapper looks up.
     */
    private fun mapFavoriteOperations(from: FavoriteOperationsWidget): DashboardWidgetEntity {
        return DashboardWidgetEntity(
            id = from.id,
            positionIndex = from.positionIndex,
            codeType = from.type.code,
            params = WidgetFavoriteOperationsParamsToJsonMapper().map(from.params).toString(),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    private fun mapQuickActions(from: QuickActionsWidget): DashboardWidgetEntity {
        return DashboardWidgetEntity(
            id = from.id,
            positionIndex = from.positionIndex,
            codeType = from.type.code,
            params = WidgetQuickActionsParamsToJsonMapper().map(from.params).toString(),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }
}
