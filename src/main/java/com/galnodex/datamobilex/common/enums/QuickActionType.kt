/*
 * Defines the quick actions that can be bound in the document detail screen and converts them
 * between three forms: the enum's own id, the separate number used in shared settings, and the
 * matching document menu item. The two numberings agree for ids 0 to 3; from ACCEPT_TASK on, the
 * shared setting number is the id minus one. Display text comes from string resources through a
 * ResourcesProvider. getBySharedSettingId and toSharedSettingId must stay mutual inverses, so any
 * new entry needs a case in both.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType

/**
 * The id runs from 0 to 17 with gaps at 4 and 14, so it cannot be used as an index and is not the
 * shared settings number.
 */
enum class QuickActionType(val id: Int) {
    NO_ACTION(0),
    OPEN_FORM_PRINT_LABEL(1),
    DO_PRINT(2),
    VIEW_MAIN_IMAGE(3),
    ACCEPT_TASK(5),
    ADD_STEP(6),
    OPEN_CARD(7),
    CHANGE_PRICE(8),
    DELETE_ART_FROM_DOC(9),
    DELETE_POSITION(10),
    DELETE_TASK(11),
    ENTER_ART(12),
    FAST_ACCESS(13),
    TAKE_PHOTO(15),
    CHANGE_QTY(16),
    OPEN_MENU(17);

    companion object {
        /**
         * Linear search over the 16 entries by id; returns null for the gaps 4 and 14 and for any
         * other unmatched value.
         */
        fun getById(id: Int): QuickActionType? {
            return enumValues<QuickActionType>().find { it.id == id }
        }

        /**
         * Decodes a shared settings number, for example 14 gives TAKE_PHOTO while getById(14)
         * gives null; 13 and anything above 16 or below 0 give null.
         */
        fun getBySharedSettingId(settingId: Int): QuickActionType? {
            return when (settingId) {
                0 -> NO_ACTION
                1 -> OPEN_FORM_PRINT_LABEL
                2 -> DO_PRINT
                3 -> VIEW_MAIN_IMAGE
                4 -> ACCEPT_TASK
                5 -> ADD_STEP
                6 -> OPEN_CARD
                7 -> CHANGE_PRICE
                8 -> DELETE_ART_FROM_DOC
                9 -> DELETE_POSITION
                10 -> DELETE_TASK
                11 -> ENTER_ART
                12 -> FAST_ACCESS
                14 -> TAKE_PHOTO
                15 -> CHANGE_QTY
                16 -> OPEN_MENU
                else -> null
            }
        }

        /**
         * Returns all 16 entries in declaration order as a new array on each call.
         */
        fun valuesUsualArt(): Array<QuickActionType> {
            return values()
        }

        /**
         * The 8 actions offered for kit articles; price, quantity, deletion, task, step and photo
         * actions are left out.
         */
        fun valuesKitArt(): Array<QuickActionType> =
            arrayOf(
                NO_ACTION,
                OPEN_FORM_PRINT_LABEL,
                DO_PRINT,
                VIEW_MAIN_IMAGE,
                OPEN_CARD,
                ENTER_ART,
                FAST_ACCESS,
                OPEN_MENU,
            )
    }

    /**
     * The when has no else branch, so adding an entry stops compilation until it gets a string
     * here.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            NO_ACTION -> resourcesProvider.getString(R.string.action_menu_doc_detail_quick_action_no_action)
            OPEN_FORM_PRINT_LABEL -> resourcesProvider.getString(R.string.action_menu_doc_detail_open_print_form)
            DO_PRINT -> resourcesProvider.getString(R.string.action_menu_doc_detail_do_print)
            VIEW_MAIN_IMAGE -> resourcesProvider.getString(R.string.action_menu_doc_detail_view_main_image)
            ADD_STEP -> resourcesProvider.getString(R.string.action_doc_add_step)
            ACCEPT_TASK -> resourcesProvider.getString(R.string.action_menu_doc_detail_accept_task)
            OPEN_CARD -> resourcesProvider.getString(R.string.action_menu_doc_detail_open_art_card)
            CHANGE_PRICE -> resourcesProvider.getString(R.string.action_menu_doc_detail_change_price)
            DELETE_ART_FROM_DOC -> resourcesProvider.getString(R.string.action_menu_doc_detail_remove_art)
            DELETE_POSITION -> resourcesProvider.getString(R.string.action_menu_doc_detail_remove)
            DELETE_TASK -> resourcesProvider.getString(R.string.action_menu_doc_detail_remove_task)
            ENTER_ART -> resourcesProvider.getString(R.string.action_menu_doc_detail_enter_art)
            FAST_ACCESS -> resourcesProvider.getString(R.string.action_menu_doc_detail_fastaccess)
            TAKE_PHOTO -> resourcesProvider.getString(R.string.action_doc_make_photo)
            CHANGE_QTY -> resourcesProvider.getString(R.string.action_menu_doc_detail_change_quantity)
            OPEN_MENU -> resourcesProvider.getString(R.string.action_menu_doc_detail_open_menu)
        }
    }

    /**
     * Unlike the other conversions this has an else branch, so NO_ACTION, OPEN_MENU and any entry
     * added later quietly return null; ADD_STEP maps to ENTER_ADDITIONAL_FORM rather than a
     * same-named item.
     */
    fun toDocDetailsMenuItem(): DocDetailMenuListItemType? {
        return when (this) {
            ACCEPT_TASK -> DocDetailMenuListItemType.ACCEPT_TASK
            OPEN_CARD -> DocDetailMenuListItemType.OPEN_CARD
            FAST_ACCESS -> DocDetailMenuListItemType.FAST_ACCESS
            ENTER_ART -> DocDetailMenuListItemType.ENTER_ART
            CHANGE_PRICE -> DocDetailMenuListItemType.CHANGE_PRICE
            DELETE_ART_FROM_DOC -> DocDetailMenuListItemType.DELETE_ART_FROM_DOC
            DELETE_POSITION -> DocDetailMenuListItemType.DELETE_POSITION
            DELETE_TASK -> DocDetailMenuListItemType.DELETE_TASK
            TAKE_PHOTO -> DocDetailMenuListItemType.TAKE_PHOTO
            VIEW_MAIN_IMAGE -> DocDetailMenuListItemType.VIEW_MAIN_IMAGE
            ADD_STEP -> DocDetailMenuListItemType.ENTER_ADDITIONAL_FORM
            DO_PRINT -> DocDetailMenuListItemType.DO_PRINT
            OPEN_FORM_PRINT_LABEL -> DocDetailMenuListItemType.OPEN_FORM_PRINT_LABEL
            CHANGE_QTY -> DocDetailMenuListItemType.CHANGE_QTY
            else -> null
        }
    }

    /**
     * Inverse of getBySharedSettingId; for example CHANGE_QTY with id 16 encodes as 15, and no
     * entry encodes as 13.
     */
    fun toSharedSettingId(): Int {
        return when (this) {
            NO_ACTION -> 0
            OPEN_FORM_PRINT_LABEL -> 1
            DO_PRINT -> 2
            VIEW_MAIN_IMAGE -> 3
            ACCEPT_TASK -> 4
            ADD_STEP -> 5
            OPEN_CARD -> 6
            CHANGE_PRICE -> 7
            DELETE_ART_FROM_DOC -> 8
            DELETE_POSITION -> 9
            DELETE_TASK -> 10
            ENTER_ART -> 11
            FAST_ACCESS -> 12
            TAKE_PHOTO -> 14
            CHANGE_QTY -> 15
            OPEN_MENU -> 16
        }
    }
}
