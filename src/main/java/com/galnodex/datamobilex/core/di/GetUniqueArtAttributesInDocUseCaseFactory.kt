/*
 * Provides GetUniqueArtAttributesInDocUseCase to DI, backed by ArtsRepository from the scope. The
 * same repository type also feeds AutoDeleteArtImagesUseCase.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueArtAttributesInDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания GetUniqueArtAttributesInDocUseCase из DI
 * 
 * Зависимости:
 * - ArtsRepository
 */
object GetUniqueArtAttributesInDocUseCaseFactory: Function2<Scope, ParametersHolder, GetUniqueArtAttributesInDocUseCase> {

   override fun invoke(
      scope: org.koin.core.scope.Scope,
      params: ParametersHolder
   ): GetUniqueArtAttributesInDocUseCase {
      // params is unused, and everything the use case needs comes from scope.get, which throws if
      // ArtsRepository is undefined.
      return GetUniqueArtAttributesInDocUseCase(
         artsRepository = scope.get<ArtsRepository>()
      )
   }
}
