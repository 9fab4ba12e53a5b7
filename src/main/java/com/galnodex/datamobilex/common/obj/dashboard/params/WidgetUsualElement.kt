package com.galnodex.datamobilex.common.obj.dashboard.params

/**
 * Общая модель для виджета с элементом "ссылка".
 *
 * @property positionIndex Порядковый индекс ссылки в виджете.
 * @property isVisible Флаг видимости ссылки.
 */
data class WidgetUsualElement(
    val positionIndex: Int,
    val isVisible: Boolean
)
