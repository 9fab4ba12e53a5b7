package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.filter.LoadDocFormAttributesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания LoadDocFormAttributesUseCase из DI
 */
object LoadDocFormAttributesUseCaseFactory : Function2<Scope, ParametersHolder, LoadDocFormAttributesUseCase> {
   
   override fun invoke(
      scope: Scope,
      params: ParametersHolder
   ): LoadDocFormAttributesUseCase {
      // Needs DocsRepository and DocFormHeaderAttributesRepository, the same pair
      // LoadTemplateFiltersUseCase takes in LoadTemplateFiltersUseCaseFactory. Both must be resolvable
      // before this factory can succeed.
      return LoadDocFormAttributesUseCase(
         docsRepository = scope.get<DocsRepository>(),
         docFormHeaderAttributesRepository = scope.get<DocFormHeaderAttributesRepository>()
      )
   }
}
