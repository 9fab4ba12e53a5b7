/*
 * Builds GetUniqueTareNamesInDocUseCase for DI from DocDetailsRepository, unlike the sibling
 * filter factories that use ArtsRepository or EgaisArtsRepository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueTareNamesInDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания GetUniqueTareNamesInDocUseCase из DI
 * 
 * Зависимости:
 * - DocDetailsRepository
 */
object GetUniqueTareNamesInDocUseCaseFactory: Function2<Scope, ParametersHolder, GetUniqueTareNamesInDocUseCase> {

   override fun invoke(
      scope: org.koin.core.scope.Scope,
      params: ParametersHolder
   ): GetUniqueTareNamesInDocUseCase {
      // Only the scope is consulted and params is ignored. A missing DocDetailsRepository
      // definition makes scope.get throw.
      return GetUniqueTareNamesInDocUseCase(
         docDetailsRepository = scope.get<DocDetailsRepository>()
      )
   }
}
