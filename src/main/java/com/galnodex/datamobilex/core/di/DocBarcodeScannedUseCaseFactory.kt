/*
 * Koin definition for DocBarcodeScannedUseCase that resolves six collaborators from the calling
 * scope. They are settings, barcode templates, the packs and clients repositories, and two further
 * use cases for doc cells and client doc heads.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocBarcodeScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocBarcodeScannedUseCaseFactory : Function2<Scope, ParametersHolder,
    DocBarcodeScannedUseCase> {
  /**
   * Two arguments are use cases, so Koin must also hold definitions for GetCellForDocUseCase and
   * UpdateClientDocHeadsUseCase. The gets run left to right, and the first type that cannot be
   * resolved aborts construction.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): DocBarcodeScannedUseCase =
      DocBarcodeScannedUseCase(scope.get<SettingsManager>(null, null),
      scope.get<BarcodeTemplatesManager>(null, null), scope.get<GetCellForDocUseCase>(null, null),
      scope.get<PacksRepository>(null, null), scope.get<ClientsRepository>(null, null),
      scope.get<UpdateClientDocHeadsUseCase>(null, null))
}
