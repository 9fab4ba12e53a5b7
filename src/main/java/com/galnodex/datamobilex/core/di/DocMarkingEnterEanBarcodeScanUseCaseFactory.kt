/*
 * Koin definition that builds DocMarkingEnterEanBarcodeScanUseCase from a LicenseProvider and two
 * barcode use cases. One of them, GetBarcodeArtsUseCase, has its own factory in this package.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.interactors.GetBarcodeArtsUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.GetDataFromBarcodeByBarcodeTemplateUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterEanBarcodeScanUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocMarkingEnterEanBarcodeScanUseCaseFactory : Function2<Scope, ParametersHolder,
    DocMarkingEnterEanBarcodeScanUseCase> {
  /**
   * When GetBarcodeArtsUseCase comes from GetBarcodeArtsUseCaseFactory, resolving it here also
   * resolves that factory's fourteen dependencies.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): DocMarkingEnterEanBarcodeScanUseCase =
      DocMarkingEnterEanBarcodeScanUseCase(scope.get<LicenseProvider>(null, null),
      scope.get<GetBarcodeArtsUseCase>(null, null),
      scope.get<GetDataFromBarcodeByBarcodeTemplateUseCase>(null, null))
}
