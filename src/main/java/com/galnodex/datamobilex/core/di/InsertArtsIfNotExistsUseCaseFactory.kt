/*
 * Wraps the ArtsRepository from the Koin scope into an InsertArtsIfNotExistsUseCase whenever this
 * definition is invoked.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.InsertArtsIfNotExistsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InsertArtsIfNotExistsUseCaseFactory : Function2<Scope, ParametersHolder, InsertArtsIfNotExistsUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InsertArtsIfNotExistsUseCase {
        // ArtsRepository is the only collaborator here; UpdateArtsRestIfExistsUseCaseFactory
        // resolves the same type.
        return InsertArtsIfNotExistsUseCase(
            scope.get<ArtsRepository>()
        )
    }
}
