/*
 * Passes each boolean toggle value to the view model's saveIsNeedExportScannerSettingsData, so it
 * can serve wherever a (Boolean) -> Unit callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

internal class NeedExportScannerSettingsToggle(
    private val viewModel: SettingsImportExportViewModel
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.saveIsNeedExportScannerSettingsData(value)
    }
}
