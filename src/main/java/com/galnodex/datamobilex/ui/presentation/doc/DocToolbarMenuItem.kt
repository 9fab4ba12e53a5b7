/*
 * Lists doc toolbar menu items, each with a priority, a label taken from resources and an icon.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DocToolbarMenuItem(val priority: Int) {
    DELETE_DOCS(1);

    /**
     * This when must cover every constant, so a new enum entry will not compile until it gets a
     * branch here and in icon.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String = when (this) {
        DELETE_DOCS -> resourcesProvider.getString(R.string.action_menu_doc_delete_docs)
    }

    val icon: Int
        get() = when (this) {
            DELETE_DOCS -> R.drawable.icon_delete
        }
}
