/*
 * Builds a GenerateNewPackUseCase by resolving a PackRepository from the Koin scope and ignoring
 * any resolution parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.pack.GenerateNewPackUseCase
import com.galnodex.datamobilex.repositories.PackRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GenerateNewPackUseCaseFactory : Function2<Scope, ParametersHolder, GenerateNewPackUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GenerateNewPackUseCase {
        // If no PackRepository is defined in the scope, Koin throws when this is called.
        return GenerateNewPackUseCase(
            scope.get<PackRepository>()
        )
    }
}
