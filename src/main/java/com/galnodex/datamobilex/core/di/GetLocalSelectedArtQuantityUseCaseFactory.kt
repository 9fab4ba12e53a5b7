/*
 * Creates GetLocalSelectedArtQuantityUseCase for Koin from a single dependency, the doc details
 * repository resolved out of the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLocalSelectedArtQuantityUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLocalSelectedArtQuantityUseCaseFactory :
    Function2<Scope, ParametersHolder, GetLocalSelectedArtQuantityUseCase> {
    /**
     * Injection-time parameters are ignored; only the scope is read.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetLocalSelectedArtQuantityUseCase = GetLocalSelectedArtQuantityUseCase(
        docDetailsRepository = scope.get()
    )
}
