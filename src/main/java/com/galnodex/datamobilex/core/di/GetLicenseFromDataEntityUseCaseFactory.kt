/*
 * Koin factory function that returns a new GetLicenseFromDataEntityUseCase on every call; the use
 * case takes no dependencies, so scope and parameters go unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.GetLicenseFromDataEntityUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLicenseFromDataEntityUseCaseFactory :
    Function2<Scope, ParametersHolder, GetLicenseFromDataEntityUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetLicenseFromDataEntityUseCase {
        return GetLicenseFromDataEntityUseCase()
    }
}
