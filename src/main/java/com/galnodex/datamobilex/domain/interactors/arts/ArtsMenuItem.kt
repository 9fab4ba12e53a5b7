/*
 * Menu entries for the arts screen, each with a priority, a drawable icon and a label resolved
 * through a ResourcesProvider; the only entry, UNLOAD_ALL, has priority 0.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class ArtsMenuItem(val priority: Int) {
    UNLOAD_ALL(0);

    val icon: Int
        get() = when (this) {
            UNLOAD_ALL -> R.drawable.icon_doc_unload_frontol
        }


    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            UNLOAD_ALL -> resourcesProvider.getString(R.string.action_menu_art_unload_new_data)
        }
    }
}
