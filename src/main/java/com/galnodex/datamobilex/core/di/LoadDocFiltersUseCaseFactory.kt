/*
 * Creates LoadDocFiltersUseCase for the DI graph, giving it DocFormsRepository from the scope.
 * LoadTemplateFiltersUseCaseFactory resolves that same repository type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.LoadDocFiltersUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания LoadDocFiltersUseCase из DI
 * 
 * Зависимости:
 * - DocFormsRepository
 */
object LoadDocFiltersUseCaseFactory: Function2<Scope, ParametersHolder, LoadDocFiltersUseCase> {

   override fun invoke(
      scope: org.koin.core.scope.Scope,
      params: ParametersHolder
   ): LoadDocFiltersUseCase {
      // params is ignored. If DocFormsRepository has no definition reachable from this scope,
      // scope.get throws.
      return LoadDocFiltersUseCase(
         docFormsRepository = scope.get<DocFormsRepository>()
      )
   }
}
