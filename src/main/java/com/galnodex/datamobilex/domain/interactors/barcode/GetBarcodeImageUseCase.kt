/*
 * Renders a text value as a QR code bitmap with ZXing. The value is encoded into a BitMatrix at
 * the requested size, and each module becomes a black or white pixel in a row-major array. That
 * array is then copied into an ARGB_8888 bitmap. Blank input and any encoder exception are
 * returned as Left failures instead of being thrown.
 */
package com.galnodex.datamobilex.domain.interactors.barcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase

class GetBarcodeImageUseCase : UseCase<Bitmap, GetBarcodeImageUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Bitmap> {
        if (params.barcode.isBlank()) {
            return Failure.FeatureFailure.BarcodeGenerationFailure.BarcodeIsEmpty.toLeft()
        }

        val matrix: BitMatrix = try {
            MultiFormatWriter().encode(
                params.barcode,
                when (params.barcodeType) {
                    BarcodeTypes.QR_CODE -> BarcodeFormat.QR_CODE
                    else -> BarcodeFormat.QR_CODE
                },
                params.width,
                params.height,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.FeatureFailure.BarcodeGenerationFailure.UnknownFailure(e).toLeft()
        }

        // Dimensions are read back from the matrix rather than taken from params, because the
        // encoder may return a size other than the one requested.
        val barcodeWidth = matrix.width
        val barcodeHeight = matrix.height
        val pixels = IntArray(barcodeWidth * barcodeHeight)
        for (y in 0 until barcodeHeight) {
            // Pixels are stored row-major, so (x, y) sits at y * width + x. For example, x=5, y=2
            // in a 600-wide matrix lands at index 1205.
            val offset = y * barcodeWidth
            for (x in 0 until barcodeWidth) {
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(
            barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888
        )
        // Row stride matches the pixel array layout built above
        bitmap.setPixels(
            pixels, 0, barcodeWidth, 0, 0, barcodeWidth, barcodeHeight
        )

        return Either.Right(bitmap)
    }

    data class Params(
        val barcode: String,
        val barcodeType: BarcodeTypes = BarcodeTypes.QR_CODE,
        val width: Int = 600,
        val height: Int = 600,
    )
}
