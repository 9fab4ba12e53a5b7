/*
 * Resolves an ArtsRepository from the Koin scope and wraps it in a GetArtUseCase, and the object's
 * function type lets Koin use it as a definition.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.operations.rfidsearch.GetArtUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetArtUseCaseFactory: (Scope, ParametersHolder) -> GetArtUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): GetArtUseCase
	{
		return GetArtUseCase(
			artsRepository = scope.get<ArtsRepository>()
		)
	}
}
