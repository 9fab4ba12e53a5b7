/*
 * Creates the view model for editing a barcode template. It supplies the barcode templates manager
 * and a template validation use case from the Koin scope. The object is a Function2 over Scope and
 * ParametersHolder, the form of a Koin definition lambda.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.domain.interactors.barcode.templates.ValidateBarcodeTemplateUseCase
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateViewModel
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI для [SettingsEditBarcodeTemplateViewModel]
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object SettingsEditBarcodeTemplateViewModelDefinition :
    Function2<Scope, ParametersHolder, SettingsEditBarcodeTemplateViewModel> {
    /**
     * The params holder is ignored, so nothing passed at injection time reaches the Impl.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsEditBarcodeTemplateViewModel {
        // The named arguments bind by parameter name. Resolution fails with an exception if either
        // type is not declared in the scope.
        return SettingsEditBarcodeTemplateViewModelImpl(
            barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>(),
            validateBarcodeTemplateUseCase = scope.get<ValidateBarcodeTemplateUseCase>()
        )
    }

}
