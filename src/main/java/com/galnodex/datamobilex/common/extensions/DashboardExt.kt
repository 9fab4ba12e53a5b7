/*
 * Converts dashboard blocks and widgets between their domain objects and entity form in both
 * directions, with each call delegating to a matching mapper. A new mapper is built on every call
 * and used for a single map, so these extensions keep no state and need no call order.
 */
package com.galnodex.datamobilex.common.extensions

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardBlockEntity
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardWidgetEntity
import com.galnodex.datamobilex.repositories.mappers.dashboard.DashboardBlockEntityToDashboardBlockMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.DashboardBlockToDashboardBlockEntityMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.DashboardWidgetEntityToDashboardWidgetMapper
import com.galnodex.datamobilex.repositories.mappers.dashboard.DashboardWidgetToDashboardWidgetEntityMapper

fun DashboardBlock.toEntity(): DashboardBlockEntity {
    return DashboardBlockToDashboardBlockEntityMapper().map(this)
}

/**
 * Reverses toEntity for blocks; the widget pair below follows the same pattern.
 */
fun DashboardBlockEntity.toObject(): DashboardBlock {
    return DashboardBlockEntityToDashboardBlockMapper().map(this)
}

fun DashboardWidget.toEntity(): DashboardWidgetEntity {
    return DashboardWidgetToDashboardWidgetEntityMapper().map(this)
}

fun DashboardWidgetEntity.toObject(): DashboardWidget {
    return DashboardWidgetEntityToDashboardWidgetMapper().map(this)
}
