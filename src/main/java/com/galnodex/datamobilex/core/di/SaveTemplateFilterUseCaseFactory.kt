/*
 * Supplies SaveTemplateFilterUseCase to the Koin graph with TemplateFiltersRepository, a different
 * type from the TemplatesRepository that LoadTemplateFiltersUseCaseFactory uses.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.TemplateFiltersRepository
import com.galnodex.datamobilex.domain.interactors.template.filter.SaveTemplateFilterUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания SaveTemplateFilterUseCase из DI
 */
object SaveTemplateFilterUseCaseFactory: Function2<Scope, ParametersHolder, SaveTemplateFilterUseCase> {

   override fun invoke(
      scope: org.koin.core.scope.Scope,
      params: ParametersHolder
   ): SaveTemplateFilterUseCase {
      // Only scope is read and params is ignored. scope.get throws if TemplateFiltersRepository is
      // not defined.
      return SaveTemplateFilterUseCase(
         templateFiltersRepository = scope.get<TemplateFiltersRepository>()
      )
   }
}
