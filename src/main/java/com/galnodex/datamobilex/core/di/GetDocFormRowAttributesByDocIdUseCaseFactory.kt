/*
 * Supplies GetDocFormRowAttributesByDocIdUseCase to the Koin graph, pulling its single repository
 * from the scope passed to invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFormRowAttributesByDocIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика создания GetDocFormRowAttributesByDocIdUseCase из DI
 * 
 * Зависимости:
 * - DocFormRowAttributesRepository
 */
object GetDocFormRowAttributesByDocIdUseCaseFactory: Function2<Scope, ParametersHolder, GetDocFormRowAttributesByDocIdUseCase> {

   /**
    * Called with the resolving scope and its parameters. params is never read, so any parameters
    * passed at resolution have no effect.
    */
   override fun invoke(
      scope: org.koin.core.scope.Scope,
      params: ParametersHolder
   ): GetDocFormRowAttributesByDocIdUseCase {
      // scope.get throws if DocFormRowAttributesRepository has no definition reachable from this
      // scope.
      return GetDocFormRowAttributesByDocIdUseCase(
         docFormRowAttributesRepository = scope.get<DocFormRowAttributesRepository>()
      )
   }
}
