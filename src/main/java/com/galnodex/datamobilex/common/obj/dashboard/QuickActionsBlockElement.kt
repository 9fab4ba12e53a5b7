package com.galnodex.datamobilex.common.obj.dashboard

import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType

/**
 * Представляет элемент в блоке "Быстрые действия" дашборда.
 * @property type Тип быстрого действия.
 * @property positionIndex Порядковый индекс элемента.
 * @property isVisible Флаг, указывающий на видимость элемента.
 */
data class QuickActionsBlockElement(
    val type: DashboardQuickActionsType,
    var positionIndex: Int,
    var isVisible: Boolean
)
