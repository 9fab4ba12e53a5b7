/*
 * Represents the action chosen for committing an article quantity by scan, stored as an integer id
 * and shown through a localized label.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class CommitArtScanAction(val id: Int) {
    NO_ACTION(0),
    NEXT_ART(1),
    COMMIT_ART(2),
    CONTINUE_COLLECT_SAME_ART(3);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val id = when (this) {
            NO_ACTION -> R.string.enum_commit_art_quantity_by_scan_not
            NEXT_ART -> R.string.enum_commit_art_quantity_by_scan_enter_next
            COMMIT_ART -> R.string.enum_commit_art_quantity_by_scan_commit
            CONTINUE_COLLECT_SAME_ART -> R.string.enum_commit_art_quantity_by_scan_continue_collect_same_art
        }
        return resourcesProvider.getString(id)
    }

    companion object {
        /**
         * Unknown ids fall back to NEXT_ART rather than NO_ACTION; for example getById(7) returns
         * NEXT_ART (id 1), not the id 0 constant.
         */
        fun getById(id: Int) = values().find { it.id == id } ?: NEXT_ART
    }
}
