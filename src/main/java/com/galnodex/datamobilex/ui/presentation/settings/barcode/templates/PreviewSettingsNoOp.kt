/*
 * Callback for settings toggles that ignores both the item and the checked flag and does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

private object PreviewSettingsNoOp : (SettingsItem, Boolean) -> Unit {
    override fun invoke(item: SettingsItem, checked: Boolean) {}
}
