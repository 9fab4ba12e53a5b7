/*
 * Builds a FindArtsByIdUseCase for dependency injection by resolving an ArtsGateway from the given
 * Koin scope and passing it as the only constructor argument.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.gateways.ArtsGateway
import com.galnodex.datamobilex.domain.interactors.FindArtsByIdUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FindArtsByIdUseCaseFactory :
    Function2<Scope, ParametersHolder, FindArtsByIdUseCase> {
            override fun invoke(
                scope: Scope,
                parameters: ParametersHolder
            ) = FindArtsByIdUseCase(
                scope.get<ArtsGateway>()
            )
}
