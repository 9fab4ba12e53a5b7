/*
 * Produces an UpdateArtsRestIfExistsUseCase for Koin, injecting the ArtsRepository found in the
 * calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.UpdateArtsRestIfExistsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateArtsRestIfExistsUseCaseFactory : Function2<Scope, ParametersHolder, UpdateArtsRestIfExistsUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UpdateArtsRestIfExistsUseCase {
        // This use case is the first constructor argument of DocUpdatePalletArtsUseCase, so it is
        // resolved whenever that larger use case is built.
        return UpdateArtsRestIfExistsUseCase(
            scope.get<ArtsRepository>()
        )
    }
}
