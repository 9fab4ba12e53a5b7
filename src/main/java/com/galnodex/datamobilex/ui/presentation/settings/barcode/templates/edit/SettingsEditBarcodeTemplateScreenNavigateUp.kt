/*
 * Wraps the navigator's navigateUp call as a no-argument function object, so screen code can pass
 * it as a back or close callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.core.manager.navigation.Navigator

internal class SettingsEditBarcodeTemplateScreenNavigateUp(
    private val navigator: Navigator,
) : () -> Unit {
    override fun invoke() {
        navigator.navigateUp()
    }
}
