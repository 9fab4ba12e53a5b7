/*
 * Gives Koin a way to create GetSnStepSettingsUseCase, which takes no constructor arguments, so
 * the scope and parameters are accepted but never read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSnStepSettingsUseCaseFactory :
    Function2<Scope, ParametersHolder, GetSnStepSettingsUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetSnStepSettingsUseCase = GetSnStepSettingsUseCase()
}
