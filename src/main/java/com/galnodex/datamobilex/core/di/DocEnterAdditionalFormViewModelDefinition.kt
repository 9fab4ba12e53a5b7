/*
 * Gives Koin a constructor function for the additional-form entry view model, with every
 * dependency resolved from the injection scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormViewModel
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * It has the same two-argument shape as a Koin definition, so it can be registered directly in
 * place of a lambda.
 */
internal object DocEnterAdditionalFormViewModelDefinition :
    Function2<Scope, ParametersHolder, DocEnterAdditionalFormViewModel> {
    /**
     * params only completes that shape and is never read, so any values passed when the view model
     * is requested are ignored.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocEnterAdditionalFormViewModel {
        // Each of the sixteen arguments is looked up in the scope by the constructor parameter's
        // type, and a missing definition for any of them makes creation fail. Each call returns a
        // new instance.
        return DocEnterAdditionalFormViewModelImpl(
            settingsManager = scope.get(),
            scanManager = scope.get(),
            licenseProvider = scope.get(),
            userRightsProvider = scope.get(),
            snDocFormatUseCase = scope.get(),
            getDocViewUseCase = scope.get(),
            docDetailsRepository = scope.get(),
            getDocFormValueUseCase = scope.get(),
            getFormContentsUseCase = scope.get(),
            updateDocFormRowAttributeValueUseCase = scope.get(),
            updateDocFormHeaderAttributeValueUseCase = scope.get(),
            updateDocFormRowAttributeValueInCacheUseCase = scope.get(),
            getDocFormValueFromStringUseCase = scope.get(),
            checkAttributeValueByTaskUseCase = scope.get(),
            getDocFormAttributesWithTitlesByArtUseCase = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get()
        )
    }
}
