package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для элементов виджетов.
 * Определяет названия полей, используемых для хранения информации об элементах виджетов.
 */
object DbWidgetUsualElementConst {

    /** Название поля, указывающего, является ли элемент виджета видимым. */
    const val IS_VISIBLE: String = "is_visible"

    /** Название поля индекса позиции элемента виджета. */
    const val POSITION_INDEX: String = "position_index"
}
