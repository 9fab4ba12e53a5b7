/*
 * Maps integer ids to print document action choices and turns each choice into its localized label
 * through ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class PrintDocAction(val id: Int) {
    PRINT_DOC_LABEL(0),
    PRINT_ALL_ARTS(1);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                PRINT_DOC_LABEL -> com.galnodex.datamobilex.R.string.enum_print_doc_action_print_doc_label
                PRINT_ALL_ARTS -> com.galnodex.datamobilex.R.string.enum_print_doc_action_print_all_arts
            }
        )
    }

    companion object {
        /**
         * Returns null for any id other than 0 or 1, so the caller must decide what to do when
         * there is no match.
         */
        fun getById(id: Int): PrintDocAction? {
            return entries.find { it.id == id }
        }
    }
}
