/*
 * Gives DocEnterSnViewModelImpl a suspend check that passes only the barcode to its use case and
 * returns that call's result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.interactors.sn.CheckHasArtWithBarcodeLikeSnUseCase

/**
 * Must be called from a coroutine, and any other fields of barcodeArgs are ignored.
 */
suspend fun DocEnterSnViewModelImpl.checkHasArtWithBarcodeLikeSn(barcodeArgs: BarcodeArgs) =
    checkHasArtWithBarcodeLikeSnUseCase.run(
        CheckHasArtWithBarcodeLikeSnUseCase.Params(barcodeArgs.barcode)
    )
