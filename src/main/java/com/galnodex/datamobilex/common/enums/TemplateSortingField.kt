/*
 * Maps template sort options to stable integer codes and to localized titles. getByCode turns a
 * stored code back into a value, and getName looks up the title through the given
 * ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Перечисление полей для сортировки шаблонов.
 */
enum class TemplateSortingField(val code: Int) {
    NONE(0),
    PRIORITY(1),
    NUMBER(2),
    DATE(3),
    COMMENT(4),
    CLIENT_NAME(5),
    WAREHOUSE(6),
    WAREHOUSE_DESTINATION(7),
    STATUS(8);

    /**
     * NONE yields null, so a caller that shows the title must handle a missing label. Every other
     * value yields a string resource.
     */
    fun getName(resourcesProvider: ResourcesProvider) = when (this) {
        NONE -> null
        PRIORITY -> resourcesProvider.getString(R.string.title_filter_priority)
        NUMBER -> resourcesProvider.getString(R.string.title_filter_number)
        DATE -> resourcesProvider.getString(R.string.title_filter_value_date)
        COMMENT -> resourcesProvider.getString(R.string.title_filter_value_comment)
        CLIENT_NAME -> resourcesProvider.getString(R.string.title_filter_value_client)
        WAREHOUSE -> resourcesProvider.getString(R.string.title_filter_warehouse)
        WAREHOUSE_DESTINATION ->
            resourcesProvider.getString(R.string.title_filter_warehouse_destination)
        STATUS -> resourcesProvider.getString(R.string.title_filter_doc_status)
    }

    companion object {
        /**
         * Uses first, so an unknown code throws NoSuchElementException instead of falling back.
         * For example, getByCode(9) throws.
         */
        fun getByCode(code: Int): TemplateSortingField =
            TemplateSortingField.entries.first { it.code == code }
    }
}
