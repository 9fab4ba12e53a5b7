/*
 * Assembles LoadGroupDocRowsUseCase from the Koin scope: a selected-quantity group-rows use case,
 * the docs and doc-details repositories, a local status change use case and a details check use
 * case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.LoadGroupDocRowsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadGroupDocRowsUseCaseFactory : (Scope, ParametersHolder) -> LoadGroupDocRowsUseCase {
    override fun invoke(
        scope: Scope, params: ParametersHolder
    ): LoadGroupDocRowsUseCase =
        LoadGroupDocRowsUseCase(
            getSelectedQtyGroupDocRowsUseCase = scope.get(),
            docsRepository = scope.get(),
            docDetailsRepository = scope.get(),
            changeLocalDocStatusUseCase = scope.get(),
            docCheckDetailsUseCase = scope.get(),
        )
}
