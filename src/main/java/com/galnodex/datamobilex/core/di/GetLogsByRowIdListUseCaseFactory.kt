/*
 * Creates GetLogsByRowIdListUseCase for Koin, resolving the doc details repository and
 * MarkingLocator from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLogsByRowIdListUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLogsByRowIdListUseCaseFactory :
    Function2<Scope, ParametersHolder, GetLogsByRowIdListUseCase> {
    /**
     * Both scope.get() calls infer their types from the named constructor parameters, and the
     * parameters holder is unused.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetLogsByRowIdListUseCase = GetLogsByRowIdListUseCase(
        docDetailsRepository = scope.get(),
        markingLocator = scope.get()
    )
}
