/*
 * Maps a stored integer filter code to one of five document-view filters and to its localized
 * title, which is resolved through the supplied ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DMDocFilters(val value: Int) {

    ALL_DATA(0),
    SELECTED(1),
    LOST_SELECT(2),
    TASK(3),
    DISCREPANCY(4);

    fun stringValue(resourcesProvider: ResourcesProvider): String =
        resourcesProvider.getString(
            when (this) {
                ALL_DATA -> R.string.title_settings_doc_view_all_data
                SELECTED -> R.string.title_settings_doc_view_selected
                LOST_SELECT -> R.string.title_settings_doc_view_lost_select
                TASK -> R.string.title_settings_doc_view_task
                DISCREPANCY -> R.string.title_settings_doc_view_discrepancy
            }
        )

    companion object {
        // Finds the constant by its stored code. An id outside 0 to 4 makes first throw
        // NoSuchElementException instead of returning a default.
        fun getById(id: Int): DMDocFilters = values().first { it.value == id }
    }
}
