/*
 * Tells Koin, through a compatible function object, how to build the view model that selects a
 * group in the additional document form.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupViewModel
import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocSelectAdditionalFormGroupViewModelDefinition :
    Function2<Scope, ParametersHolder, DocSelectAdditionalFormGroupViewModel> {
    /**
     * As in the entry form definition, params is accepted but not consulted.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocSelectAdditionalFormGroupViewModel {
        // Eleven collaborators come from the scope by type. They are all also passed to the entry
        // form view model, which additionally gets the form value, form contents, header update,
        // attribute check and quantity verification use cases.
        return DocSelectAdditionalFormGroupViewModelImpl(
            settingsManager = scope.get(),
            scanManager = scope.get(),
            licenseProvider = scope.get(),
            userRightsProvider = scope.get(),
            snDocFormatUseCase = scope.get(),
            getDocViewUseCase = scope.get(),
            docDetailsRepository = scope.get(),
            updateDocFormRowAttributeValueUseCase = scope.get(),
            updateDocFormRowAttributeValueInCacheUseCase = scope.get(),
            getDocFormValueFromStringUseCase = scope.get(),
            getDocFormAttributesWithTitlesByArtUseCase = scope.get()
        )
    }
}
