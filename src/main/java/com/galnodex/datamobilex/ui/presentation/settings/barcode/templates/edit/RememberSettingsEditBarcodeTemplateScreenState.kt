/*
 * Builds the edit-barcode-template screen state holder once and keeps the same instance across
 * recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberSettingsEditBarcodeTemplateScreenState(
    screenState: SettingsEditBarcodeTemplateScreenState.ScreenState,
    screenMode: SettingsEditBarcodeTemplateScreenState.ScreenMode
): SettingsEditBarcodeTemplateScreenState {
    // The remember call has no keys, so the holder is built only from the first screenState and
    // screenMode, and later argument values never replace it.
    return remember {
        SettingsEditBarcodeTemplateScreenStateImpl(screenState, screenMode)
    }
}
