/*
 * Creates an InsertEgaisArtsIfNotExistsUseCase for Koin from the EgaisArtsRepository resolved in
 * the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.interactors.InsertEgaisArtsIfNotExistsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InsertEgaisArtsIfNotExistsUseCaseFactory : Function2<Scope, ParametersHolder, InsertEgaisArtsIfNotExistsUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InsertEgaisArtsIfNotExistsUseCase {
        // EgaisArtsRepository is also injected into DocUpdatePalletArtsUseCase, so both use cases
        // draw on whatever repository definition that scope provides.
        return InsertEgaisArtsIfNotExistsUseCase(
            scope.get<EgaisArtsRepository>()
        )
    }
}
