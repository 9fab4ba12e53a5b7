/*
 * Koin definition that builds DocRfidScannedUseCase around a ParseSgtin96FromRfidEpcidUseCase,
 * which its own factory in this package creates with no dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocRfidScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ParseSgtin96FromRfidEpcidUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocRfidScannedUseCaseFactory : Function2<Scope, ParametersHolder,
    DocRfidScannedUseCase> {
  /**
   * Injection parameters go unused.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): DocRfidScannedUseCase =
      DocRfidScannedUseCase(scope.get<ParseSgtin96FromRfidEpcidUseCase>(null, null))
}
