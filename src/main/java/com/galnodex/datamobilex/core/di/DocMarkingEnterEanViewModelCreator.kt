package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.marking.ean.DocMarkingEnterEanViewModel
import com.galnodex.datamobilex.ui.presentation.doc.marking.ean.DocMarkingEnterEanViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creator for [DocMarkingEnterEanViewModel].
 */
internal val DocMarkingEnterEanViewModelCreator: Scope.(ParametersHolder) -> DocMarkingEnterEanViewModel = {
    DocMarkingEnterEanViewModelImpl(
        barcodeScanUseCase = get(),
        docCheckScannedDetailUseCase = get(),
        docCheckNewArtUseCase = get(),
        docDetailCheckLimitUseCase = get(),
        docDetailCheckTaskUseCase = get(),
        docCreateArtUseCase = get(),
        docCheckCreatedArtUseCase = get(),
        docCheckSnLogicWithoutScreenUseCase = get(),
        getArtsOnBarcodeUseCase = get(),
        docCheckFindArtListUseCase = get(),
        docBindBarcodeToArtUseCase = get(),
        scanManager = get(),
        settingsManager = get(),
        docCheckScannedKitUseCase = get(),
        docDetectDetailCollectTypeUseCase = get(),
    )
}
