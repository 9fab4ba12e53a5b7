/*
 * Constructs GetPrintTemplatesUseCase for dependency injection, taking its one dependency,
 * LocalStorageRepository, from the provided Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrintTemplatesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания GetPrintTemplatesUseCase
 * 
 * Dependencies:
 * - LocalStorageRepository
 */
object GetPrintTemplatesUseCaseFactory : Function2<Scope, ParametersHolder, GetPrintTemplatesUseCase> {
   override fun invoke(scope: Scope, parameters: ParametersHolder): GetPrintTemplatesUseCase {
      // parameters is not read. If LocalStorageRepository has no definition, scope.get throws and
      // no use case is created.
      return GetPrintTemplatesUseCase(
         localStorageRepository = scope.get<LocalStorageRepository>()
      )
   }
}
