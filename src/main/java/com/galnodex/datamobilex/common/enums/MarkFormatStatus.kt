package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

//1 не проверено
//2 соответствуют формату
//3 не соответствуют формату

/**
 * Статус формата марки
 * @property id Идентификатор.
 *
 * @constructor Создает перечисление статуса формата марки.
 */
enum class MarkFormatStatus(val id: Int) {
    /**
     * Ids start at 1, not 0, and getById matches on them, so changing an id breaks the lookup of
     * values already stored.
     */
    NOT_CHECKED(1),
    VERIFIED(2),
    NOT_VERIFIED(3);

    companion object {
        /**
         * Returns null for any id other than 1, 2 or 3, so callers must handle an unknown value.
         */
        fun getById(id: Int): MarkFormatStatus? = values().find { it.id == id }
    }

    fun getStatus(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            NOT_CHECKED -> resourcesProvider.getString(R.string.enum_mark_format_status_unknown)
            VERIFIED -> resourcesProvider.getString(R.string.enum_mark_format_status_verified)
            NOT_VERIFIED -> resourcesProvider.getString(R.string.enum_mark_format_status_not_verified)
        }
    }
}
