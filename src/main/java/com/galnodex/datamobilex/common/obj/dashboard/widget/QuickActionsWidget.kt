/*
 * Dashboard widget fixed to the QUICK_ACTIONS type, with params narrowed to
 * DashboardWidgetParams.QuickActions so no cast is needed; createdAt and updatedAt default to null
 * when omitted.
 */
package com.galnodex.datamobilex.common.obj.dashboard.widget

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams

class QuickActionsWidget(
    id: Long,
    positionIndex: Int,
    override val params: DashboardWidgetParams.QuickActions,
    override var createdAt: Long? = null,
    override var updatedAt: Long? = null
) : DashboardWidget(
    id = id,
    positionIndex = positionIndex,
    type = DashboardWidgetType.QUICK_ACTIONS,
    params = params,
    createdAt = createdAt,
    updatedAt = updatedAt
)
