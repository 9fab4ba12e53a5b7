/*
 * Lists the history toolbar's single menu entry and maps it to a localized title, fetched through
 * ResourcesProvider, and to a drawable resource id for its icon.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.menuItems

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class CheckKiHistoryToolbarMenuItem {
    CLEAR_HISTORY;

    /**
     * The when is exhaustive, so a new constant will not compile until it is given a title here
     * and an icon below.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            CLEAR_HISTORY -> resourcesProvider.getString(R.string.title_menu_check_ki_clear_history)
        }
    }

    fun getIcon(): Int {
        return when (this) {
            CLEAR_HISTORY -> R.drawable.icon_check_ki_clear_history
        }
    }
}
