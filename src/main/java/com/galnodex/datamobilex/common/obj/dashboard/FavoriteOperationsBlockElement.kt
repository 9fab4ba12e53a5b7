package com.galnodex.datamobilex.common.obj.dashboard

import com.galnodex.datamobilex.common.enums.OperationsMenu

/**
 * Представляет элемент в блоке "Избранные операции" дашборда.
 * @property type Тип операции.
 * @property positionIndex Порядковый индекс элемента.
 * @property isVisible Флаг, указывающий на видимость элемента.
 */
data class FavoriteOperationsBlockElement(
    val type: OperationsMenu,
    var positionIndex: Int,
    var isVisible: Boolean
)
