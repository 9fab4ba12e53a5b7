/*
 * Creates a CheckAllowFastAccessUseCase from the scope's LicenseProvider and SettingsManager,
 * ignoring any parameters passed at resolution.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckAllowFastAccessUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckAllowFastAccessUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckAllowFastAccessUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = CheckAllowFastAccessUseCase(
        licenseProvider = scope.get<LicenseProvider>(clazz = LicenseProvider::class, qualifier = null, parameters = null),
        settingsManager = scope.get<SettingsManager>(clazz = SettingsManager::class, qualifier = null, parameters = null)
    )
}
