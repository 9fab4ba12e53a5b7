package com.galnodex.datamobilex.domain.entities.dashboard

import com.galnodex.datamobilex.domain.entities.BaseEntity

/** Параметры элемента дашборда
 * @param id - идентификатор элемента
 * @param positionIndex - позиция элемента в списке
 * @param codeType - код типа элемента
 * @param params - параметры элемента
 */
data class DashboardWidgetElementEntity(
    val id: Int,
    val codeType: String,
    val positionIndex: Int,
    val params: String,
) : BaseEntity()
