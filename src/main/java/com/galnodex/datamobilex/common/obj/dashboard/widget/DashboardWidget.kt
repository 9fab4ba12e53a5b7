/*
 * Base for dashboard widgets that carries type, params and nullable timestamps; id and position
 * index are public to read but change only through the apply methods.
 */
package com.galnodex.datamobilex.common.obj.dashboard.widget

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams

abstract class DashboardWidget(
    id: Long ,
    positionIndex: Int,
    open val type: DashboardWidgetType,
    open val params: DashboardWidgetParams,
     open var createdAt: Long?,
     open var updatedAt: Long?
) {

    var id: Long = id
        private set

    var positionIndex: Int = positionIndex
        private set

    /**
     * Accepts any Int unchecked, including negatives.
     */
    fun applyPositionIndex(positionIndex: Int) {
        this.positionIndex = positionIndex
    }

    fun applyId(id: Long) {
        this.id = id
    }

    companion object {
        const val UNDEFINED_ID: Long = -1
    }
}
