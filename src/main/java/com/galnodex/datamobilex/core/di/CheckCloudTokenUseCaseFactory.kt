/*
 * Koin factory function that builds a CheckCloudTokenUseCase with no constructor arguments,
 * ignoring both the scope and the resolution parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckCloudTokenUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckCloudTokenUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckCloudTokenUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckCloudTokenUseCase {
        return CheckCloudTokenUseCase()
    }
}
