/*
 * Builds a DocEgaisEnterDmUseCase whose single dependency, a DocDetailsRepository, comes from the
 * calling Koin scope by class with no qualifier. The parameters holder passed to invoke is unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocEgaisEnterDmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEgaisEnterDmUseCaseFactory : Function2<Scope, ParametersHolder, DocEgaisEnterDmUseCase> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): DocEgaisEnterDmUseCase =
		DocEgaisEnterDmUseCase(
				docDetailsRepository = scope.get<DocDetailsRepository>(DocDetailsRepository::class, null, null)
		)
}
