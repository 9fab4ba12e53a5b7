/*
 * Lists the two toolbar actions of the barcode templates settings screen. Each action resolves its
 * label through ResourcesProvider and its icon as a drawable resource id, and carries a priority
 * number: 1 for unload and 2 for delete.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class SettingsBarcodeTemplatesToolbarMenuItem(
    val priority: Int,
) {
    UNLOAD_BARCODE_TEMPLATES(priority = 1),
    DELETE_BARCODE_TEMPLATES(priority = 2),
    ;

    /**
     * The when covers every constant, so adding a constant does not compile until it has both a
     * label and an icon.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val stringRes =
            when (this) {
                UNLOAD_BARCODE_TEMPLATES -> R.string.action_settings_barcode_templates_unload
                DELETE_BARCODE_TEMPLATES ->  R.string.action_settings_barcode_templates_remove_all
            }
        return resourcesProvider.getString(stringRes)
    }

    fun getIcon(): Int {
        return when (this) {
            UNLOAD_BARCODE_TEMPLATES -> R.drawable.icon_doc_unload_frontol
            DELETE_BARCODE_TEMPLATES -> R.drawable.icon_delete
        }
    }

}
