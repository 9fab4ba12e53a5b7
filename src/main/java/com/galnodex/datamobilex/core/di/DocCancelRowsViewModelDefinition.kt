/*
 * Creates a DocCancelRowsViewModelImpl for Koin from two sources. Three parameters come from the
 * caller: the document, its DocInfo filter data and a DocNavigator. Ten services come from the
 * scope, covering filter details and counts, filter info, licensing, settings, serial-number
 * formatting, barcode lookup of rows to delete, scanning and position deletion. The caller must
 * pass its parameters in the order that invoke reads them.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.FindDocDetailsForDeleteByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.DocCancelRowsViewModel
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.DocCancelRowsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCancelRowsViewModelDefinition :
   (Scope, ParametersHolder) -> DocCancelRowsViewModel {

  override fun invoke(scope: Scope, holder: ParametersHolder): DocCancelRowsViewModel {
    // Parameters are read by fixed index and type, so callers must pass a Doc at 0, a DocInfo at 1
    // and a DocNavigator at 2. A missing or differently typed value makes creation fail.
    val doc = holder.elementAt<Doc>(0, Doc::class)
    val docFilterData = holder.elementAt<DocInfo>(1, DocInfo::class)
    val navigator = holder.elementAt<DocNavigator>(2, DocNavigator::class)
    // The constructor takes these positionally, with the navigator placed between the barcode
    // lookup and the scan manager rather than next to the other caller parameters.
    return DocCancelRowsViewModelImpl(
      doc,
      docFilterData,
      scope.get<LoadDocFilterDetailsUseCase>(),
      scope.get<LoadDocFilterDetailsCountUseCase>(),
      scope.get<LoadDocFilterInfoUseCase>(),
      scope.get<LicenseProvider>(),
      scope.get<SettingsManager>(),
      scope.get<SNDocFormatUseCase>(),
      scope.get<FindDocDetailsForDeleteByBarcodeUseCase>(),
      navigator,
      scope.get<ScanManager>(),
      scope.get<DocDetailDeletePositionUseCase>(),
    )
  }
}
