package com.galnodex.datamobilex.ui.presentation.doc.head

import android.graphics.Bitmap

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.barcode.GetBarcodeImageUseCase

/**
 * Получение изображения QR кода.
 * @param barcode - строка для кодирования в QR-коде.
 * @return [Either] с [Failure] или Bitmap в [Right].
 */
internal suspend fun DocHeadViewModelImpl.getBarcodeImageRequest(
    barcode: String
): Either<Failure, Bitmap> = getBarcodeImageUseCase.run(
    GetBarcodeImageUseCase.Params(
        barcode,
        BarcodeTypes.QR_CODE,
    )
)
