/*
 * Lists every action the document-detail menu can offer. Each action has a sort priority, a label
 * resolved through ResourcesProvider and a drawable icon. The when blocks have no else branch, so
 * a new constant fails to compile until it has both a label and an icon. The companion returns
 * either all actions or a reduced set of six for kit articles.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * The priority is used only for relative ordering, so gaps such as the missing 4 have no effect.
 */
enum class DocDetailMenuListItemType(val priority: Int) {
    OPEN_CARD(1),
    TAKE_PHOTO(2),
    ENTER_ART(3),
    ENTER_ADDITIONAL_FORM(5),
    FAST_ACCESS(6),
    OPEN_FORM_PRINT_LABEL(7),
    DO_PRINT(8),
    VIEW_MAIN_IMAGE(9),
    CHANGE_PRICE(10),
    DELETE_ART_FROM_DOC(11),
    REPLACE_TASK(12),
    ACCEPT_TASK(13),
    DELETE_TASK(14),
    DELETE_POSITION(15),
    CHANGE_QTY(16),
    ;

    /**
     * Resolves the label at call time through the provider instead of caching it, so it follows
     * the provider's current resources.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            OPEN_CARD ->
                resourcesProvider.getString(
                    R.string.action_menu_doc_detail_open_art_card,
                )
            TAKE_PHOTO -> resourcesProvider.getString(R.string.action_doc_make_photo)
            ENTER_ART -> resourcesProvider.getString(R.string.action_menu_doc_detail_enter_art)
            ENTER_ADDITIONAL_FORM -> resourcesProvider.getString(R.string.action_doc_add_step)
            OPEN_FORM_PRINT_LABEL ->
                resourcesProvider.getString(
                    R.string.action_menu_doc_detail_open_print_form,
                )
            DO_PRINT -> resourcesProvider.getString(R.string.action_menu_doc_detail_do_print)
            FAST_ACCESS -> resourcesProvider.getString(R.string.action_menu_doc_detail_fastaccess)
            VIEW_MAIN_IMAGE ->
                resourcesProvider.getString(
                    R.string.action_menu_doc_detail_view_main_image,
                )
            CHANGE_PRICE -> resourcesProvider.getString(R.string.action_menu_doc_detail_change_price)
            DELETE_ART_FROM_DOC -> resourcesProvider.getString(R.string.action_menu_doc_detail_remove_art)
            REPLACE_TASK -> resourcesProvider.getString(R.string.action_menu_doc_detail_replace_task)
            ACCEPT_TASK -> resourcesProvider.getString(R.string.action_menu_doc_detail_accept_task)
            DELETE_TASK -> resourcesProvider.getString(R.string.action_menu_doc_detail_remove_task)
            DELETE_POSITION -> resourcesProvider.getString(R.string.action_menu_doc_detail_remove)
            CHANGE_QTY -> resourcesProvider.getString(R.string.action_menu_doc_detail_change_quantity)
        }
    }

    /**
     * Returns a drawable resource id. DO_PRINT and OPEN_FORM_PRINT_LABEL share the same printer
     * icon.
     */
    val icon: Int
        get() =
            when (this) {
                OPEN_CARD -> R.drawable.icon_doc_detail_open_card
                TAKE_PHOTO -> R.drawable.icon_doc_menu_take_photo
                ENTER_ART -> R.drawable.icon_add_round
                ENTER_ADDITIONAL_FORM -> R.drawable.icon_doc_detail_add_property
                OPEN_FORM_PRINT_LABEL -> R.drawable.icon_printer
                FAST_ACCESS -> R.drawable.icon_doc_menu_fast_access
                VIEW_MAIN_IMAGE -> R.drawable.icon_image_fill
                CHANGE_PRICE -> R.drawable.icon_change_price
                DELETE_ART_FROM_DOC -> R.drawable.icon_doc_clear
                ACCEPT_TASK -> R.drawable.icon_doc_detail_accept_task
                DELETE_TASK -> R.drawable.icon_doc_detail_delete_task
                DELETE_POSITION -> R.drawable.icon_delete
                CHANGE_QTY -> R.drawable.icon_change_quantity
                DO_PRINT -> R.drawable.icon_printer
                REPLACE_TASK -> R.drawable.replace_task
            }

    companion object {
        /**
         * Returns every constant in declaration order, not in priority order.
         */
        fun valuesUsualArt(): Array<DocDetailMenuListItemType> {
            return values()
        }

        /**
         * This subset has no photo, price, quantity, task or delete actions.
         */
        fun valuesKitArt(): Array<DocDetailMenuListItemType> =
            arrayOf(
                OPEN_CARD,
                ENTER_ART,
                FAST_ACCESS,
                OPEN_FORM_PRINT_LABEL,
                DO_PRINT,
                VIEW_MAIN_IMAGE,
            )
    }
}
