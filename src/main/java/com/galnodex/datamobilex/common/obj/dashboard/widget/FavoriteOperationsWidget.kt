/*
 * Dashboard widget whose type is always FAVORITE_OPERATIONS; params is narrowed to
 * DashboardWidgetParams.FavoriteOperations, so holders of this class read it without a cast, and
 * both timestamps default to null.
 */
package com.galnodex.datamobilex.common.obj.dashboard.widget

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams

class FavoriteOperationsWidget(
    id: Long,
    positionIndex: Int,
    override val params: DashboardWidgetParams.FavoriteOperations,
    override var createdAt: Long? = null,
    override var updatedAt: Long? = null
) : DashboardWidget(
    id = id,
    positionIndex = positionIndex,
    type = DashboardWidgetType.FAVORITE_OPERATIONS,
    params = params,
    createdAt = createdAt,
    updatedAt = updatedAt
)
