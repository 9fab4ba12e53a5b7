/*
 * Defines the actions of a menu for a completed document, supplying each action's title, icon and
 * theme color pair through the DocumentsMenuItem contract, plus a lookup from an integer value.
 * Every property switches exhaustively over the constants, so a new action must be given a title,
 * an icon and a color or the file will not compile.
 */
package com.galnodex.datamobilex.common.enums

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.theme.negativeMenuItem
import com.galnodex.datamobilex.theme.positiveMenuItem

enum class CompletedMenuItem(val value: Int) : DocumentsMenuItem {
    UNLOAD(0),
    PRINT_DOC(1),
    DOC_BARCODE(2),
    DELETE(3),
    CONTINUE(4);

    override fun getTitle(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            CONTINUE -> resourcesProvider.getString(R.string.title_menu_doc_item_continue)
            PRINT_DOC -> resourcesProvider.getString(R.string.title_menu_doc_item_print)
            DOC_BARCODE -> resourcesProvider.getString(R.string.title_menu_doc_item_doc_barcode)
            DELETE -> resourcesProvider.getString(R.string.title_menu_doc_item_remove)
            UNLOAD -> resourcesProvider.getString(R.string.title_menu_doc_item_unload)
        }
    }

    override val icon: Int
        get() = when (this) {
            CONTINUE -> R.drawable.icon_doc_continue
            PRINT_DOC -> R.drawable.icon_settings_group_item_print
            DOC_BARCODE -> R.drawable.icon_settings_group_item_scan_barcode_templates
            DELETE -> R.drawable.icon_delete
            UNLOAD -> R.drawable.icon_doc_unload
        }

    /**
     * Composable because it reads MaterialTheme.colors, which is only reachable inside
     * composition; DELETE gets the negative pair, UNLOAD the positive pair, and the other three
     * the basic pair.
     */
    @Composable
    override fun getColor(): ColorPair {
        return when (this) {
            CONTINUE -> MaterialTheme.colors.basicMenuItem
            PRINT_DOC -> MaterialTheme.colors.basicMenuItem
            DOC_BARCODE -> MaterialTheme.colors.basicMenuItem
            DELETE -> MaterialTheme.colors.negativeMenuItem
            UNLOAD -> MaterialTheme.colors.positiveMenuItem
        }
    }

    companion object {
        /**
         * Returns null for any value outside 0 to 4.
         */
        fun getByValue(value: Int) = values().find { it.value == value }
    }
}
