/*
 * Supplies Koin with a GetDocStepsUseCase. Its only dependency, the SettingsManager, is resolved
 * from the scope when the factory runs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.GetDocStepsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocStepsUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocStepsUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDocStepsUseCase = GetDocStepsUseCase(
        settingsManager = scope.get()
    )
}
