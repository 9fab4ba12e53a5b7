/*
 * Koin definition that wires DocEgaisEnterPdfBarcodeScanUseCase from seven dependencies in the
 * calling scope. It mixes repositories for doc details, EGAIS arts and packs with three use cases
 * and the settings manager. The object holds no state, so each invocation builds from whatever the
 * scope currently resolves.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.DecodeAlcocodeFromExciseBarcodeIfNeededUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtEgaisScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.egais.DocEgaisEnterPdfBarcodeScanUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEgaisEnterPdfBarcodeScanUseCaseFactory : Function2<Scope, ParametersHolder,
    DocEgaisEnterPdfBarcodeScanUseCase> {
  /**
   * The ParametersHolder is not read. The seven dependency types are all distinct, so reordering
   * these gets without changing the constructor would fail at compile time rather than pass the
   * wrong object.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): DocEgaisEnterPdfBarcodeScanUseCase =
      DocEgaisEnterPdfBarcodeScanUseCase(scope.get<DocDetailsRepository>(null, null),
      scope.get<DecodeAlcocodeFromExciseBarcodeIfNeededUseCase>(null, null),
      scope.get<EgaisArtsRepository>(null, null), scope.get<OnArtEgaisScanUseCase>(null, null),
      scope.get<PacksRepository>(null, null), scope.get<DocVerifyDocDetailQtyUseCase>(null, null),
      scope.get<SettingsManager>(null, null))
}
