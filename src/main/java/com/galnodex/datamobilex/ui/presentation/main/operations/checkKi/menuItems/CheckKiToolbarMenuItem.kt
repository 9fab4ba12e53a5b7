/*
 * Enumerates the main toolbar's two menu entries. Each entry resolves to a localized title,
 * fetched through ResourcesProvider, and to a drawable resource id for its icon.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.menuItems

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class CheckKiToolbarMenuItem {
    RESET_KEY,
    HISTORY;

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            RESET_KEY -> resourcesProvider.getString(R.string.title_menu_check_ki_reset_key)
            HISTORY -> resourcesProvider.getString(R.string.title_menu_check_ki_history)
        }
    }

    /**
     * Returns a raw R.drawable id, not a loaded drawable.
     */
    fun getIcon(): Int {
        return when (this) {
            RESET_KEY -> R.drawable.icon_check_ki_reset_key
            HISTORY -> R.drawable.icon_check_ki_history
        }
    }
}
