/*
 * Creates a GetNewDocRequiredParamsUseCase from the templates and documents repositories bound in
 * the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.template.GetNewDocRequiredParamsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetNewDocRequiredParamsUseCaseFactory:
	(Scope, ParametersHolder) -> GetNewDocRequiredParamsUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): GetNewDocRequiredParamsUseCase
	{
		// Both repositories come from the same scope, so the use case reads templates and
		// documents through whatever instances that scope binds.
		return GetNewDocRequiredParamsUseCase(
			templatesRepository = scope.get<TemplatesRepository>(),
			documentsRepository = scope.get<DocsRepository>(),
		)
	}
}
