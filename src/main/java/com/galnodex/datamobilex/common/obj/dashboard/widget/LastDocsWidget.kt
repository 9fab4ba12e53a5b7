/*
 * Dashboard widget fixed to the LAST_DOCS type, with params narrowed to
 * DashboardWidgetParams.Docs.LastDocs so no cast is needed; createdAt and updatedAt default to
 * null when omitted.
 */
package com.galnodex.datamobilex.common.obj.dashboard.widget

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams

class LastDocsWidget(
    id: Long,
    positionIndex: Int,
    override val params: DashboardWidgetParams.Docs.LastDocs,
    override var createdAt: Long? = null,
    override var updatedAt: Long? = null
) : DashboardWidget(
    id = id,
    positionIndex = positionIndex,
    type = DashboardWidgetType.LAST_DOCS,
    params = params,
    createdAt = createdAt,
    updatedAt = updatedAt
)
