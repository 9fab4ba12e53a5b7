/*
 * Two view modes with integer ids, each with a localized caption from string resources, and a
 * lookup from a stored id.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DocFilterViewModeInMix(val id: Int) {
    CELLS(0),
    ARTS(1);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                CELLS -> R.string.enum_doc_filter_view_mode_mix_cells
                ARTS -> R.string.enum_doc_filter_view_mode_mix_arts
            }
        )
    }

    companion object {
        /**
         * Returns null for any id other than 0 or 1, so the caller must supply its own fallback.
         */
        fun getById(id: Int): DocFilterViewModeInMix? {
            return values().firstOrNull { it.id == id }
        }
    }
}
