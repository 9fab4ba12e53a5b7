package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Переместить строку по признаку выполнения строки
 * @property id Идентификатор.
 *
 * @constructor Создает перечисление переместить строку по признаку выполнения строки.
 */
enum class MoveDoneRowToEnd(val id: Int) {
    ART(0),
    CELL(1);

    fun stringValue(resourcesProvider: ResourcesProvider): String = when (this) {
        ART -> resourcesProvider.getString(R.string.enum_move_done_row_art)
        CELL -> resourcesProvider.getString(R.string.enum_move_done_row_cell)
    }

    companion object {
        /**
         * A null id and an unmatched id both give null, because no constant has a null id.
         */
        fun fromId(id: Int?): MoveDoneRowToEnd? = values().firstOrNull { it.id == id }
    }
}
