package com.galnodex.datamobilex.domain.entities.dashboard

import com.galnodex.datamobilex.domain.entities.BaseEntity

/** Параметры блока дашборда
 * @param id - идентификатор блока
 * @param positionIndex - позиция блока в списке
 * @param categoryCode - код категории
 * @param isActive - признак активности блока
 */
data class DashboardBlockEntity(
    val id: Long,
    val positionIndex: Int,
    val categoryCode: String,
    val isActive: Boolean,
) : BaseEntity()
