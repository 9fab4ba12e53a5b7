/*
 * Hands Koin a GetDocByOutIdUseCase backed by the DocsRepository from the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.GetDocByOutIdUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetDocByOutIdUseCaseFactory: (Scope, ParametersHolder) -> GetDocByOutIdUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): GetDocByOutIdUseCase
	{
		// The constructor names this parameter documentsRepository, not docsRepository.
		return GetDocByOutIdUseCase(documentsRepository = scope.get<DocsRepository>())
	}
}
