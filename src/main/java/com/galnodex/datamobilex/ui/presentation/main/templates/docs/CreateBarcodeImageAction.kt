/*
 * Turns the given barcode string into a bitmap image by delegating to the view model's
 * getBarcodeImageUseCase, returning either the image or a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.graphics.Bitmap
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.barcode.GetBarcodeImageUseCase
import kotlinx.coroutines.CoroutineScope

internal class CreateBarcodeImageAction(
    private val viewModel: DocumentsViewModelImpl,
    private val barcode: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Bitmap> {
        // The type is fixed to QR_CODE, so the text is always rendered as a QR code whatever its
        // content.
        return viewModel.getBarcodeImageUseCase.run(
            GetBarcodeImageUseCase.Params(barcode, BarcodeTypes.QR_CODE)
        )
    }
}
