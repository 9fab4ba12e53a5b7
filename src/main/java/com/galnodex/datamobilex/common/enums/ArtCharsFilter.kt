package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/* Фильтр таблицы поиска номенклатуры:
 * id - для мапинга с сохранением в настройках
 * stringValue - получение текстового представления в таблице
 * */
enum class ArtCharsFilter(val id: Int) {
    /**
     * The id is what gets saved in settings, so existing ids must not change.
     */
    ALL(0),
    WITHOUT_CHARS(1);

    /**
     * The when is exhaustive, so a new entry needs its own string resource before it compiles.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            ALL -> R.string.enum_parameters_filter_all_arts
            WITHOUT_CHARS -> R.string.enum_parameters_filter_without_parameters
        }
        return resourcesProvider.getString(resId)
    }
}
