/*
 * Maps stored ids to label quantity choices and resolves each choice to a localized string through
 * ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class PrintLabelQty(val id: Int) {
    ONE(0),
    LOG_QTY(1),
    TASK_QTY(2);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                ONE -> com.galnodex.datamobilex.R.string.enum_print_label_by_position_one
                LOG_QTY -> com.galnodex.datamobilex.R.string.enum_print_label_by_position_by_qty
                TASK_QTY -> com.galnodex.datamobilex.R.string.enum_print_label_by_position_by_qty_task
            }
        )
    }

    companion object {
        /**
         * firstOrNull together with the elvis operator makes any unmatched id, such as 7 or -1,
         * resolve to ONE, so callers never receive null.
         */
        fun getById(id: Int) = values().firstOrNull { it.id == id } ?: ONE
    }
}
