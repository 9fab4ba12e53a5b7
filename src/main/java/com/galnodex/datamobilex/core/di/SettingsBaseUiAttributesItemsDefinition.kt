/*
 * Builds SettingsBaseUiAttributesItems for Koin by resolving its two collaborators, the resources
 * provider and the settings manager, from the scope passed to invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.SettingsBaseUiAttributesItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsBaseUiAttributesItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsBaseUiAttributesItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsBaseUiAttributesItems {
        // Each scope.get is evaluated left to right, and a missing definition for either type
        // makes Koin throw before the object is created.
        return SettingsBaseUiAttributesItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
