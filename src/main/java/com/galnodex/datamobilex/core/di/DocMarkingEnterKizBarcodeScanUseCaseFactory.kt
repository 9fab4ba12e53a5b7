/*
 * Koin definition for DocMarkingEnterKizBarcodeScanUseCase, which takes eight dependencies from
 * the calling scope. It combines CanDoWorkAfterScanKmUseCase, built by its own factory in this
 * package, with barcode templates, the marking locator, doc details, settings, a mark format
 * validator and two lookup use cases.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.validator.MarkFormatValidator
import com.galnodex.datamobilex.domain.interactors.CanDoWorkAfterScanKmUseCase
import com.galnodex.datamobilex.domain.interactors.CheckPackAsKmAlreadyScannedUseCase
import com.galnodex.datamobilex.domain.interactors.FindArtsByScannedBCUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterKizBarcodeScanUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocMarkingEnterKizBarcodeScanUseCaseFactory : Function2<Scope, ParametersHolder,
    DocMarkingEnterKizBarcodeScanUseCase> {
  /**
   * MarkingLocator is requested directly here. When CanDoWorkAfterScanKmUseCase comes from its
   * factory, MarkingLocator is also requested indirectly through it, and whether both receive the
   * same object depends on how Koin registers MarkingLocator.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): DocMarkingEnterKizBarcodeScanUseCase =
      DocMarkingEnterKizBarcodeScanUseCase(scope.get<CanDoWorkAfterScanKmUseCase>(null, null),
      scope.get<BarcodeTemplatesManager>(null, null), scope.get<MarkingLocator>(null, null),
      scope.get<CheckPackAsKmAlreadyScannedUseCase>(null, null),
      scope.get<DocDetailsRepository>(null, null), scope.get<SettingsManager>(null, null),
      scope.get<FindArtsByScannedBCUseCase>(null, null), scope.get<MarkFormatValidator>(null, null))
}
