/*
 * Defines the actions offered in the menu for a document in work, each with a numeric code, a
 * localized title, a theme color pair and a drawable icon. A screen can turn a stored or passed
 * code back into an entry with getByValue, then ask that entry for its title, color and icon when
 * drawing the item. Titles come from string resources through ResourcesProvider. Colors are read
 * from the current Material theme, so they can only be resolved during composition.
 */
package com.galnodex.datamobilex.common.enums

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.theme.negativeMenuItem

/**
 * The codes run 0 to 9 without gaps and follow declaration order, so each code equals the entry's
 * ordinal. Lookups still compare the stored value, so reordering the entries would not break them.
 */
enum class InWorkMenuItem(val value: Int) : DocumentsMenuItem {
    UNLOAD(0),
    UNLOAD_TO_FRONTOL(1),
    PRINT_DOC(2),
    SET_LOCAL(3),
    SYNCHRONIZE(4),
    TEMPLATE(5),
    DOC_BARCODE(6),
    TAKE_TO_WORK(7),
    CLEAR(8),
    DELETE(9);

    override fun getTitle(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            UNLOAD -> resourcesProvider.getString(R.string.title_menu_doc_item_unload)
            UNLOAD_TO_FRONTOL -> resourcesProvider.getString(
                R.string.title_menu_doc_item_unload_to_frontol
            )

            PRINT_DOC -> resourcesProvider.getString(R.string.title_menu_doc_item_print)
            SET_LOCAL -> resourcesProvider.getString(R.string.title_menu_doc_item_setup_as_local)
            SYNCHRONIZE -> resourcesProvider.getString(R.string.title_menu_doc_item_do_sync)
            TEMPLATE -> resourcesProvider.getString(R.string.title_menu_doc_item_open_settings)
            CLEAR -> resourcesProvider.getString(R.string.title_menu_doc_item_clear_data)
            DOC_BARCODE -> resourcesProvider.getString(R.string.title_menu_doc_item_doc_barcode)
            DELETE -> resourcesProvider.getString(R.string.title_menu_doc_item_remove)
            TAKE_TO_WORK -> resourcesProvider.getString(R.string.title_menu_doc_item_take_to_work)
        }
    }

    /**
     * Must be composable because MaterialTheme.colors reads a composition local, which is only
     * available inside a composable.
     */
    @Composable
    override fun getColor(): ColorPair {
        val colors = MaterialTheme.colors
        return when (this) {
            UNLOAD -> colors.basicMenuItem
            UNLOAD_TO_FRONTOL -> colors.basicMenuItem
            PRINT_DOC -> colors.basicMenuItem
            SET_LOCAL -> colors.basicMenuItem
            SYNCHRONIZE -> colors.basicMenuItem
            TEMPLATE -> colors.basicMenuItem
            // CLEAR and DELETE are the only entries that use the negative color pair. Every other
            // entry uses the basic one.
            CLEAR -> colors.negativeMenuItem
            DOC_BARCODE -> colors.basicMenuItem
            DELETE -> colors.negativeMenuItem
            TAKE_TO_WORK -> colors.basicMenuItem
        }
    }

    override val icon: Int
        get() = when (this) {
            UNLOAD -> R.drawable.icon_doc_unload
            UNLOAD_TO_FRONTOL -> R.drawable.icon_doc_unload_frontol
            PRINT_DOC -> R.drawable.icon_settings_group_item_print
            SET_LOCAL -> R.drawable.icon_doc_set_offline_mode
            SYNCHRONIZE -> R.drawable.icon_doc_synchronize
            TEMPLATE -> R.drawable.icon_doc_template
            CLEAR -> R.drawable.icon_doc_clear
            DOC_BARCODE -> R.drawable.icon_settings_group_item_scan_barcode_templates
            DELETE -> R.drawable.icon_delete
            TAKE_TO_WORK -> R.drawable.take_to_work_white_icon
        }

    companion object {
        /**
         * Returns null when no entry has the code, for example 10 or -1.
         */
        fun getByValue(value: Int): InWorkMenuItem? {
            return entries.find { it.value == value }
        }
    }
}
