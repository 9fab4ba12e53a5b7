/*
 * Builds LoadTemplateFiltersUseCase for DI from four repositories resolved from one scope.
 * DocsRepository and DocFormHeaderAttributesRepository are the same pair
 * LoadDocFormAttributesUseCaseFactory resolves, so both factories rely on those definitions.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.template.filter.LoadTemplateFiltersUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания LoadTemplateFiltersUseCase из DI
 * 
 * Зависимости:
 * - DocFormsRepository
 * - DocsRepository
 * - DocFormHeaderAttributesRepository
 * - TemplatesRepository
 */
object LoadTemplateFiltersUseCaseFactory: Function2<Scope, ParametersHolder, LoadTemplateFiltersUseCase> {

   override fun invoke(
      scope: org.koin.core.scope.Scope,
      params: ParametersHolder
   ): LoadTemplateFiltersUseCase {
      // Repositories are fetched in argument order. The first that fails to resolve makes
      // scope.get throw, so later ones are never requested, and params is unused.
      return LoadTemplateFiltersUseCase(
         docFormsRepository = scope.get<DocFormsRepository>(),
         docsRepository = scope.get<DocsRepository>(),
         docFormHeaderAttributesRepository = scope.get<DocFormHeaderAttributesRepository>(),
         templatesRepository = scope.get<TemplatesRepository>()
      )
   }
}
