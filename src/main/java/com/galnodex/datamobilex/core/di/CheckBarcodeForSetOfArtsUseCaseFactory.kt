/*
 * Koin definition that assembles a CheckBarcodeForSetOfArtsUseCase from three dependencies. Each
 * one is fetched from the requesting scope by type alone, with no qualifier or injection
 * parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckBarcodeForSetOfArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckBarcodeForSetOfArtsUseCaseFactory : Function2<Scope, ParametersHolder,
    CheckBarcodeForSetOfArtsUseCase> {
  /**
   * Arguments are positional, so the settings manager, packs repository and marking locator must
   * stay in the constructor's order.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): CheckBarcodeForSetOfArtsUseCase =
      CheckBarcodeForSetOfArtsUseCase(scope.get<SettingsManager>(null, null),
      scope.get<PacksRepository>(null, null), scope.get<MarkingLocator>(null, null))
}
