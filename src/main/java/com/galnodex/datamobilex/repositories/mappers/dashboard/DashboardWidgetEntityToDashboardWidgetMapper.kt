/*
 * Turns a stored widget entity into one of five typed DashboardWidget subclasses. map resolves the
 * entity's type code to a DashboardWidgetType and sends the entity to a matching private helper.
 * Each helper copies id, position and timestamps and parses the JSON params string with the
 * JsonStringTo…ParamsMapper for that type. DashboardWidgetToDashboardWidgetEntityMapper writes
 * these params back as JSON text, so both directions must agree on the JSON keys.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardWidgetEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class DashboardWidgetEntityToDashboardWidgetMapper :
    Mapper<DashboardWidgetEntity, DashboardWidget> {
    override fun map(from: DashboardWidgetEntity): DashboardWidget {
        val widgetType = DashboardWidgetType.fromCode(from.codeType)
        // This when is used as an expression and has no else, so it must cover every
        // DashboardWidgetType value. Adding a value to the enum without a branch here stops this
        // from compiling.
        return when (widgetType) {
            DashboardWidgetType.PINNED_DOCS -> mapPinnedDocs(from)
            DashboardWidgetType.LAST_DOCS -> mapLastDocs(from)
            DashboardWidgetType.NEW_DOCS -> mapNewDocs(from)
            DashboardWidgetType.FAVORITE_OPERATIONS -> mapFavoriteOperations(from)
            DashboardWidgetType.QUICK_ACTIONS -> mapQuickActions(from)
        }
    }

    /**
     * Each helper creates a new params mapper per call. A params string that is not valid JSON
     * makes the JSONObject constructor in that mapper throw JSONException. Missing row_count or
     * limit keys become 0 through optInt.
     */
    private fun mapPinnedDocs(from: DashboardWidgetEntity): PinnedDocsWidget {
        return PinnedDocsWidget(
            id = from.id,
            positionIndex = from.positionIndex,
            params = JsonStringToWidgetPinnedDocsParamsMapper().map(from.params),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    private fun mapNewDocs(from: DashboardWidgetEntity): NewDocsWidget {
        return NewDocsWidget(
            id = from.id,
            positionIndex = from.positionIndex,
            params = JsonStringToWidgetNewDocsParamsMapper().map(from.params),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    private fun mapLastDocs(from: DashboardWidgetEntity): LastDocsWidget {
        return LastDocsWidget(
            id = from.id,
            positionIndex = from.positionIndex,
            params = JsonStringToWidgetLastDocsParamsMapper().map(from.params),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    /**
     * Unlike the docs widgets, this parse has no defaults: the favorite-operations mapper uses
     * getString for all five element keys, so any missing key throws JSONException.
     */
    private fun mapFavoriteOperations(from: DashboardWidgetEntity): FavoriteOperationsWidget {
        return FavoriteOperationsWidget(
            id = from.id,
            positionIndex = from.positionIndex,
            params = JsonStringToWidgetFavoriteOperationsParamsMapper().map(from.params),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }

    /**
     * Quick-actions params need a load_data key, which is also read with getString, so an absent
     * key fails the whole mapping rather than producing a default.
     */
    private fun mapQuickActions(from: DashboardWidgetEntity): QuickActionsWidget {
        return QuickActionsWidget(
            id = from.id,
            positionIndex = from.positionIndex,
            params = JsonStringToWidgetQuickActionsParamsMapper().map(from.params),
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
        )
    }
}
