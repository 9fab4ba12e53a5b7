package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.ui.presentation.doc.marking.kiz.DocMarkingEnterKizViewModel
import com.galnodex.datamobilex.ui.presentation.doc.marking.kiz.DocMarkingEnterKizViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creator for [DocMarkingEnterKizViewModel].
 */
internal val DocMarkingEnterKizViewModelCreator: Scope.(ParametersHolder) -> DocMarkingEnterKizViewModel = { (bus: DocEventBus) ->
    DocMarkingEnterKizViewModelImpl(
        snDocFormatUseCase = get(),
        barcodeScanUseCase = get(),
        settingsManager = get(),
        getArtPreviewImagesUseCase = get(),
        docEnterKizHandleKmUseCase = get(),
        docHandleKmWithCrptCheckUseCase = get(),
        docCheckScannedDetailUseCase = get(),
        docDetailCheckTaskUseCase = get(),
        docDetailCheckLimitUseCase = get(),
        docVerifyDocDetailQtyUseCase = get(),
        licenseProvider = get(),
        loadDocFilterInfoUseCase = get(),
        scanManager = get(),
        cancelRowUseCase = get(),
        verifyDocDetailQtyUseCase = get(),
        docEventBus = bus,
        userRightsProvider = get(),
        docCheckScannedKitUseCase = get(),
        docDetectDetailCollectTypeUseCase = get(),
    )
}
