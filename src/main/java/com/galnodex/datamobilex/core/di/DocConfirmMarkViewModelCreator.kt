package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkViewModel
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creator for [DocConfirmMarkViewModel].
 */
internal val DocConfirmMarkViewModelCreator: Scope.(ParametersHolder) -> DocConfirmMarkViewModel = {
        (argsBarcode: BarcodeArgs, argsDetails: DocDetails, argsSettings: ScanInfo, argsStepCollectDetails: DocStepCollectDetails) ->
    DocConfirmMarkViewModelImpl(
        scanManager = get(),
        previousBarcodeArgs = argsBarcode,
        docDetails = argsDetails,
        scanInfo = argsSettings,
        collectDetails = argsStepCollectDetails,
    )
}
