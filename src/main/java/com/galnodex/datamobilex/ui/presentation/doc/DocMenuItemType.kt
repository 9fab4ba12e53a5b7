/*
 * Enumerates the document menu actions, each with a numeric priority, and maps each action to a
 * label string through ResourcesProvider and to a drawable resource id. Priorities run from 1 to
 * 12 in declaration order, so sorting by priority gives the same order as sorting by ordinal.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DocMenuItemType(
    val priority: Int,
) {
    SETUP_FIELDS(1),
    SYNC(2),

    POSTPONE(3),
    UNLOAD_TO_FRONTOL(4),

    FAST_ACCESS(5),

    // Row
    TAKE_PHOTO(6),
    CANCEL_ROW(7),

    // Header Forms
    ADDITIONAL_FORMS(8),

    // Cell of the grid
    SELECT_DOCUMENT(9),
    FINISH_CELL(10),

    // Container
    CHANGE_PACK(11),
    COMMIT_FULL_PACK(12);

    /**
     * The label is looked up through the provider on each call instead of being stored. This when
     * has no else branch, so a new constant will not compile until it gets a string here.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String = resourcesProvider.getString(
        when (this) {
            SETUP_FIELDS -> R.string.action_doc_settings_view_fields
            SYNC -> R.string.title_menu_doc_item_do_sync
            POSTPONE -> R.string.action_doc_postpone
            UNLOAD_TO_FRONTOL -> R.string.action_doc_unload_to_frontol
            FAST_ACCESS -> R.string.action_doc_fast_access
            TAKE_PHOTO -> R.string.action_doc_make_photo
            CANCEL_ROW -> R.string.action_doc_cancel_row
            ADDITIONAL_FORMS -> R.string.action_doc_set_header_forms
            SELECT_DOCUMENT -> R.string.action_doc_choose_child
            FINISH_CELL -> R.string.action_doc_cell_set_is_finished
            COMMIT_FULL_PACK -> R.string.action_doc_commit_all_arts_from_pack
            CHANGE_PACK -> R.string.action_doc_change_pack_list
        }
    )

    /**
     * Several actions share icons: POSTPONE, FAST_ACCESS, ADDITIONAL_FORMS, SELECT_DOCUMENT and
     * FINISH_CELL all use the fast-access drawable, and both pack actions use the enter-pack
     * drawable. There is no else branch here either.
     */
    val icon: Int
        get() = when (this) {
            SETUP_FIELDS -> R.drawable.icon_doc_menu_setup_fields
            SYNC -> R.drawable.icon_doc_menu_sync
            POSTPONE,
            FAST_ACCESS,
            ADDITIONAL_FORMS,
            SELECT_DOCUMENT,
            FINISH_CELL,
            -> R.drawable.icon_doc_menu_fast_access

            UNLOAD_TO_FRONTOL -> R.drawable.icon_doc_unload_frontol
            TAKE_PHOTO -> R.drawable.icon_doc_menu_take_photo
            CANCEL_ROW -> R.drawable.icon_doc_menu_cancel_row
            COMMIT_FULL_PACK,
            CHANGE_PACK,
            -> R.drawable.icon_doc_menu_enter_pack
        }
}
