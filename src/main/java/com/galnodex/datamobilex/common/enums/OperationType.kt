/*
 * Defines two document operations, select and insert. Each converts between its integer value, a
 * one-letter file task alias, a two-letter file log alias, and its display resources: icon,
 * abbreviation and title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Типы операций документа
 * @property value Значение операции.
 *
 * @constructor Создает перечисление типа операции документа.
 */
enum class OperationType(val value: Int) {
    SELECT(0),
    INSERT(1);

    companion object {
        /**
         * Returns null for any value other than 0 or 1.
         */
        fun getByValue(id: Int): OperationType? {
            val operations = OperationType.entries
            return operations.firstOrNull { it.value == id }
        }

        /**
         * Matching is exact and case-sensitive: "S" gives SELECT, while "s" or "SL" gives null.
         */
        fun getByFileTaskAlies(value: String): OperationType? = when (value) {
            "S" -> SELECT
            "I" -> INSERT
            else -> null
        }

        /**
         * Log aliases are the task alias followed by L, for example "SL" for SELECT; any other
         * string gives null.
         */
        fun getByFileLogAlies(value: String): OperationType? = when (value) {
            "SL" -> SELECT
            "IL" -> INSERT
            else -> null
        }
    }

    /**
     * Inverse of getByFileTaskAlies, so a round trip returns the same constant.
     */
    fun toFileTaskAlias(): String = when (this) {
        SELECT -> "S"
        INSERT -> "I"
    }

    fun getIcon(): Int = when (this) {
        SELECT -> R.drawable.icon_doc_state_select
        INSERT -> R.drawable.icon_doc_state_insert
    }

    fun getAbbreviation(resourcesProvider: ResourcesProvider): String = when (this) {
        SELECT -> resourcesProvider.getString(R.string.title_operation_type_select_abbreviation)
        INSERT -> resourcesProvider.getString(R.string.title_operation_type_insert_abbreviation)
    }

    fun stringValue(resourcesProvider: ResourcesProvider): String = when (this) {
        SELECT -> resourcesProvider.getString(R.string.title_operation_type_select)
        INSERT -> resourcesProvider.getString(R.string.title_operation_type_insert)
    }
}
