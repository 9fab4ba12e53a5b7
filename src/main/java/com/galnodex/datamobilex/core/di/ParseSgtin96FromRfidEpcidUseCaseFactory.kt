/*
 * Koin definition that creates ParseSgtin96FromRfidEpcidUseCase directly, since its constructor
 * takes no arguments and nothing is looked up in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.ParseSgtin96FromRfidEpcidUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParseSgtin96FromRfidEpcidUseCaseFactory : Function2<Scope, ParametersHolder,
    ParseSgtin96FromRfidEpcidUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ParseSgtin96FromRfidEpcidUseCase =
      ParseSgtin96FromRfidEpcidUseCase()
}
