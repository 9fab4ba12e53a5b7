/*
 * Koin definition for GetBarcodeArtsUseCase, the largest graph in this package, with fourteen
 * constructor dependencies resolved from the calling scope. They span local repositories for arts,
 * barcodes, docs and doc details, and three barcode interactors. They also cover remote exchange
 * and online catalog lookups, art creation and saving, GS barcode parsing, settings and the
 * marking locator. DocMarkingEnterEanBarcodeScanUseCaseFactory requests this use case, so a
 * resolution failure here also stops that one from being built.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.GetBarcodeArtsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodeArtsNotFindInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsFromRemoteInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsInBaseInteractor
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDataFromGsBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBarcodeArtsUseCaseFactory : Function2<Scope, ParametersHolder, GetBarcodeArtsUseCase> {
  /**
   * Each get passes no qualifier and no parameters, so an unqualified definition must exist for
   * every one of the fourteen types. The ParametersHolder is never consulted, and the positional
   * order must match the constructor's parameters.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): GetBarcodeArtsUseCase =
      GetBarcodeArtsUseCase(scope.get<ArtsRepository>(null, null),
      scope.get<DocDetailsRepository>(null, null), scope.get<BarcodesRepository>(null, null),
      scope.get<BarcodesArtsInBaseInteractor>(null, null),
      scope.get<BarcodeArtsNotFindInteractor>(null, null),
      scope.get<BarcodesArtsFromRemoteInteractor>(null, null), scope.get<MarkingLocator>(null, null),
      scope.get<RemoteExchangeProvider>(null, null), scope.get<SettingsManager>(null, null),
      scope.get<GetArtsOnBarcodeFromOnlineCatalogUseCase>(null, null),
      scope.get<DocCreateArtUseCase>(null, null), scope.get<GetDataFromGsBarcodeUseCase>(null, null),
      scope.get<DocsRepository>(null, null), scope.get<SaveArtAfterScanFromRemoteUseCase>(null, null))
}
