/*
 * Creates a SelectRowsToCancelViewModelImpl for Koin. It combines the same three caller parameters
 * as the cancel-rows definition (Doc, DocInfo, DocNavigator) with six scope services for scanning,
 * filter info, licensing, settings, serial-number formatting and fetching logs by a list of row
 * ids.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLogsByRowIdListUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.SelectRowsToCancelViewModel
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.SelectRowsToCancelViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectRowsToCancelViewModelDefinition : (Scope, ParametersHolder) -> SelectRowsToCancelViewModel {

  override fun invoke(scope: Scope, holder: ParametersHolder): SelectRowsToCancelViewModel {
    // Index 0 must hold a Doc, 1 a DocInfo and 2 a DocNavigator. The navigator is passed seventh,
    // between settings and formatting, so the constructor order differs from the read order.
    val doc = holder.elementAt<Doc>(0, Doc::class)
    val docFilterData = holder.elementAt<DocInfo>(1, DocInfo::class)
    val navigator = holder.elementAt<DocNavigator>(2, DocNavigator::class)
    return SelectRowsToCancelViewModelImpl(
      doc,
      docFilterData,
      scope.get<ScanManager>(),
      scope.get<LoadDocFilterInfoUseCase>(),
      scope.get<LicenseProvider>(),
      scope.get<SettingsManager>(),
      navigator,
      scope.get<SNDocFormatUseCase>(),
      scope.get<GetLogsByRowIdListUseCase>(),
    )
  }
}
