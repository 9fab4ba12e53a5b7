/*
 * Koin definition function for DocDetailCheckPlaceQtyUseCase. Its constructor takes nothing, so
 * both the scope and the call parameters are ignored and every invoke returns a fresh instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailCheckPlaceQtyUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailCheckPlaceQtyUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocDetailCheckPlaceQtyUseCase =
        DocDetailCheckPlaceQtyUseCase()
}
