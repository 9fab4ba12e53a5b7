/*
 * Builds a LoadDocFilterDetailsCountUseCase for Koin; its only dependency,
 * getDocRowsCountByFilterForArtsUseCase, is resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocFilterDetailsCountUseCaseFactory :
    (Scope, ParametersHolder) -> LoadDocFilterDetailsCountUseCase {
    /**
     * Because the object implements the function type, it can be passed directly wherever Koin
     * expects a definition lambda.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDocFilterDetailsCountUseCase =
        LoadDocFilterDetailsCountUseCase(
            getDocRowsCountByFilterForArtsUseCase = scope.get()
        )
}
