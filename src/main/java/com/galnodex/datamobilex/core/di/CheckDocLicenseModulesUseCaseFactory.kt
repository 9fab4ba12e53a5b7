package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.CheckDocLicenseModulesUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для CheckDocLicenseModulesUseCase.
 */
internal val CheckDocLicenseModulesUseCaseFactory: Function2<Scope, ParametersHolder, CheckDocLicenseModulesUseCase> = { scope, _ ->
    val manager = scope.get<SettingsManager>()
    val provider = scope.get<LicenseProvider>()
    CheckDocLicenseModulesUseCase(
        provider,
        manager,
    )
}
