package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.ArtCardBarcodeScanUseCase

/**
 * Обрабатывает отсканированный штрихкод в карточке товара
 */
internal suspend fun ArtCardViewModelImpl.scanArtBarcode(
    barcodeArgs: BarcodeArgs
): Either<Failure, ArtCardBarcodeScanUseCase.Result> =
    artCardBarcodeScanUseCase.run(
        ArtCardBarcodeScanUseCase.Params(
            true,
            artId,
            barcodeArgs,
            userRightsProvider.isAllowEditBarcodes(),
            userRightsProvider.isAllowCreateBarcodes()
        )
    )
