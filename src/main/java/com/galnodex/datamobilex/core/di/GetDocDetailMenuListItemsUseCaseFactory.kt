/*
 * Builds a GetDocDetailMenuListItemsUseCase from three providers in the Koin scope: licensing,
 * settings and user rights. The factory is stateless and reads nothing from its ParametersHolder,
 * so the result depends only on what the scope resolves.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocDetailMenuListItemsUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocDetailMenuListItemsUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = GetDocDetailMenuListItemsUseCase(
        licenseProvider = scope.get<LicenseProvider>(clazz = LicenseProvider::class,qualifier = null, parameters = null),
        settingsManager = scope.get<SettingsManager>(clazz = SettingsManager::class, qualifier = null, parameters = null),
        userRightsProvider = scope.get<UserRightsProvider>(clazz = UserRightsProvider::class, qualifier = null, parameters = null),
    )
}
