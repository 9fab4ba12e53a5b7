/*
 * Dashboard widget fixed to the PINNED_DOCS type, with params narrowed to
 * DashboardWidgetParams.Docs.PinnedDocs so no cast is needed; createdAt and updatedAt default to
 * null when omitted.
 */
package com.galnodex.datamobilex.common.obj.dashboard.widget

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams

class PinnedDocsWidget(
    id: Long,
    positionIndex: Int,
    override val params: DashboardWidgetParams.Docs.PinnedDocs,
    override var createdAt: Long? = null,
    override var updatedAt: Long? = null
) : DashboardWidget(
    id = id,
    positionIndex = positionIndex,
    type = DashboardWidgetType.PINNED_DOCS,
    params = params,
    createdAt = createdAt,
    updatedAt = updatedAt
)
