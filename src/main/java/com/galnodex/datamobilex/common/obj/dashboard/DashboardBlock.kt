package com.galnodex.datamobilex.common.obj.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget

/**
 * Класс, представляющий блок на дашборде.
 *
 * @property id Уникальный идентификатор блока. [UNDEFINED_ID], если идентификатор не задан.
 * @property positionIndex Порядковый индекс блока для отображения.
 * @property category Категория блока.
 * @property widgets Список виджетов, входящих в данный блок.
 * @property isActive Флаг, указывающий, активен ли блок.
 */
open class DashboardBlock(
    id: Long,
    positionIndex: Int,
    val category: DashboardBlockCategory,
    val isActive: Boolean,
    val createdAt: Long? = null,
    val updatedAt: Long? = null,
    widgets: List<DashboardWidget>? = null,
) {
    /**
     * Readable anywhere but set only through applyId, so a block can get its id after creation;
     * UNDEFINED_ID (-1) marks one that has none yet.
     */
    var id: Long = id
        private set

    var positionIndex: Int = positionIndex
        private set

    /**
     * Null when no list was passed to the constructor and applyWidgets has not been called yet;
     * this is not the same as an empty list.
     */
    var widgets: List<DashboardWidget>? = widgets
        private set

    companion object {
        /** Значение идентификатора, обозначающее, что идентификатор блока не задан. */
        const val UNDEFINED_ID: Long = -1L
    }

    /**
     * Устанавливает идентификатор блока.
     */
    fun applyId(id: Long) {
        this.id = id
    }

    /**
     * Устанавливает порядковый индекс блока.
     */
    fun applyPositionIndex(positionIndex: Int) {
        this.positionIndex = positionIndex
    }

    /**
     * Replaces the previous list entirely; old and new widgets are not merged.
     */
    fun applyWidgets(widgets: List<DashboardWidget>) {
        this.widgets = widgets
    }
}
