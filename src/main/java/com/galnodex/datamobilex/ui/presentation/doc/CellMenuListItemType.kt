/*
 * Defines the cell menu actions, each with an ordering priority, and resolves each action's label
 * and drawable icon.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class CellMenuListItemType(val priority: Int) {
    REPLACE_TASK(1),
    REPLACE_CELL(2);

    /**
     * The exhaustive when stops compilation until every new constant gets a label.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                REPLACE_TASK -> R.string.action_menu_cell_replace_task
                REPLACE_CELL -> R.string.action_menu_cell_replace_cell
            }
        )
    }

    val icon: Int
        get() = when (this) {
            REPLACE_TASK -> R.drawable.replace_task
            REPLACE_CELL -> R.drawable.replace_task
        }
}
