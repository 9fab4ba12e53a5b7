/*
 * Chooses how a new document is created, either by default or by showing a form, with an integer
 * id for storage and a localized title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DocCreateMode(val id: Int) {
    DEFAULT(0),
    SHOW_FORM(1);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                DEFAULT -> R.string.enum_doc_create_mode_default
                SHOW_FORM -> R.string.enum_doc_create_mode_show_form
            }
        )
    }

    companion object {
        fun getById(id: Int): DocCreateMode {
            // An unknown id throws NoSuchElementException.
            return values().first { it.id == id }
        }
    }
}
