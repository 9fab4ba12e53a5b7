package com.galnodex.datamobilex.common.obj.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockSubtype

/**
 * Элемент блока рабочего стола: документ с заголовком, подзаголовком и дополнительным текстом.
 *
 * @property docId идентификатор документа, null если элемент не связан с документом.
 * @property subtype новый или завершенный документ.
 */
data class DashboardBlockItem(
    val id: Long,
    val docId: String?,
    val subtype: DashboardBlockSubtype,
    val title: String,
    val subtitle: String,
    val extra: String
)
