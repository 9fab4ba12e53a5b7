package com.galnodex.datamobilex.domain.entities.dashboard

import com.galnodex.datamobilex.domain.entities.BaseEntity

/** Параметры виджета дашборда
 * @param id - идентификатор виджета
 * @param positionIndex - позиция виджета в списке
 * @param codeType - код типа виджета
 * @param params - параметры виджета
 */
data class DashboardWidgetEntity(
    val id: Long,
    val codeType: String,
    val positionIndex: Int,
    val params: String,

    override var createdAt: Long? = null,
    override var updatedAt: Long? = null,
) : BaseEntity(createdAt, updatedAt)
