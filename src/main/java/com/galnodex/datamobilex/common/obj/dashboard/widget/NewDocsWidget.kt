/*
 * Dashboard widget fixed to the NEW_DOCS type, with params narrowed to
 * DashboardWidgetParams.Docs.NewDocs so no cast is needed; createdAt and updatedAt default to null
 * when omitted.
 */
package com.galnodex.datamobilex.common.obj.dashboard.widget

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams

class NewDocsWidget(
    id: Long,
    positionIndex: Int,
    override val params: DashboardWidgetParams.Docs.NewDocs,
    override var createdAt: Long? = null,
    override var updatedAt: Long? = null
) : DashboardWidget(
    id = id,
    positionIndex = positionIndex,
    type = DashboardWidgetType.NEW_DOCS,
    params = params,
    createdAt = createdAt,
    updatedAt = updatedAt
)
