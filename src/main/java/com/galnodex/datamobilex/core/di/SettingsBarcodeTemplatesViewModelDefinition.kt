/*
 * Creates the barcode templates settings view model from four dependencies resolved in the scope
 * and ignores any injection parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.SettingsBarcodeTemplatesViewModel
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.SettingsBarcodeTemplatesViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsBarcodeTemplatesViewModelDefinition :
    Function2<Scope, ParametersHolder, SettingsBarcodeTemplatesViewModel> {
    /**
     * A new object is built on every call. The settings repository, the template manager and the
     * delete-all and unload template use cases must all be registered in the scope.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): SettingsBarcodeTemplatesViewModel =
        SettingsBarcodeTemplatesViewModelImpl(
            applicationSettingsRepository = scope.get(),
            barcodeTemplatesManager = scope.get(),
            deleteAllBarcodeTemplatesUseCase = scope.get(),
            unloadBarcodeTemplatesUseCase = scope.get()
        )
}
