/*
 * Koin definition that creates DocLoadUnitCreateArtUseCase with the units repository taken from
 * the calling scope. That binding must therefore exist before this use case is requested.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocLoadUnitCreateArtUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocLoadUnitCreateArtUseCaseFactory : (Scope, ParametersHolder) -> DocLoadUnitCreateArtUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): DocLoadUnitCreateArtUseCase =
        DocLoadUnitCreateArtUseCase(
            unitsRepository = scope.get() // UnitsRepository
        )
}
