package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueEgaisNamesInDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания GetUniqueEgaisNamesInDocUseCase из DI
 * 
 * Зависимости:
 * - EgaisArtsRepository
 */
object GetUniqueEgaisNamesInDocUseCaseFactory: Function2<Scope, ParametersHolder, GetUniqueEgaisNamesInDocUseCase> {

   override fun invoke(
      scope: org.koin.core.scope.Scope,
      params: ParametersHolder
   ): GetUniqueEgaisNamesInDocUseCase {
      // Resolves EgaisArtsRepository, not the ArtsRepository used in GetUniqueArtAttributesInDocUseCaseFactory. A
      // missing definition makes Koin throw before construction.
      return GetUniqueEgaisNamesInDocUseCase(
         egaisArtsRepository = scope.get<EgaisArtsRepository>()
      )
   }
}
