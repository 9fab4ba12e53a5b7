/*
 * Abstract holder that pairs a dashboard widget with a block id.
 */
package com.galnodex.datamobilex.common.obj.dashboard.widget

abstract class DashboardBlockWidget(
    private val blockId: Long,
    open val widget: DashboardWidget
)
