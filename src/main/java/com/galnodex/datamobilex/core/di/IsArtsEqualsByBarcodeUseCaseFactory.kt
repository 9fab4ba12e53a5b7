/*
 * Supplies Koin with an IsArtsEqualsByBarcodeUseCase backed by the ArtsRepository resolved from
 * the requesting scope, with call parameters unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.IsArtsEqualsByBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsArtsEqualsByBarcodeUseCaseFactory : (Scope, ParametersHolder) -> IsArtsEqualsByBarcodeUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IsArtsEqualsByBarcodeUseCase {
        // Each invocation returns a newly constructed use case.
        return IsArtsEqualsByBarcodeUseCase(
            scope.get(ArtsRepository::class, null, null),
        )
    }

}
