/*
 * Builds the attributes view model of an art card from three scope-resolved dependencies:
 * settings, user rights and the use case that updates art attributes.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.arts.attributes.UpdateArtAttributesUseCase
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes.AttributesViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes.AttributesViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create AttributesViewModel
internal object AttributesViewModelFactory : (Scope, ParametersHolder) -> AttributesViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AttributesViewModel {
        // No parameters are read, so the view model gets nothing from the call site. If any of the
        // three types has no definition in the scope, resolution throws and nothing is built.
        return AttributesViewModelImpl(
            settingsManager = scope.get<SettingsManager>(),
            updateArtAttributesUseCase = scope.get<UpdateArtAttributesUseCase>(),
            userRightsProvider = scope.get<UserRightsProvider>(),
        )
    }
}
