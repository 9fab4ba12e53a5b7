/*
 * Defines four document menu entries that implement DocumentsMenuItem, each tied to an Int value,
 * a title, an icon and a color pair. Titles are resolved through the ResourcesProvider passed in,
 * and icons are drawable resource ids. Colors are read from MaterialTheme, so getColor can only be
 * called during composition, while getTitle and icon work anywhere.
 */
package com.galnodex.datamobilex.common.enums

import android.annotation.SuppressLint
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.theme.negativeMenuItem

enum class FinishedMenuItem(val value: Int) : DocumentsMenuItem {
    CONTINUE(0),
    PRINT_DOC(1),
    DOC_BARCODE(2),
    DELETE(3);

    override fun getTitle(resourcesProvider: ResourcesProvider): String = with(resourcesProvider) {
        when (this@FinishedMenuItem) {
            CONTINUE -> getString(R.string.title_menu_doc_item_continue)
            PRINT_DOC -> getString(R.string.title_menu_doc_item_print)
            DOC_BARCODE -> getString(R.string.title_menu_doc_item_doc_barcode)
            DELETE -> getString(R.string.title_menu_doc_item_remove)
        }
    }

    override val icon: Int get() = when (this@FinishedMenuItem) {
        CONTINUE -> R.drawable.icon_doc_continue
        PRINT_DOC -> R.drawable.icon_settings_group_item_print
        DOC_BARCODE -> R.drawable.icon_settings_group_item_scan_barcode_templates
        DELETE -> R.drawable.icon_delete
    }

    @SuppressLint("ComposableNaming")
    @Composable
    override fun getColor(): ColorPair = when (this@FinishedMenuItem) {
        CONTINUE -> MaterialTheme.colors.basicMenuItem
        PRINT_DOC -> MaterialTheme.colors.basicMenuItem
        DOC_BARCODE -> MaterialTheme.colors.basicMenuItem
        DELETE -> MaterialTheme.colors.negativeMenuItem
    }

    companion object {
        /**
         * Scans the constants for a matching value and returns null outside 0..3, so getByValue(4)
         * gives null.
         */
        fun getByValue(value: Int) = values().find { it.value == value }
    }
}
