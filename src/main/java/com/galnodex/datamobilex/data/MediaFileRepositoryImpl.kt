/*
 * Decodes a QR code from an image given by a content URI. The image is loaded through the content
 * resolver and copied into a mutable ARGB_8888 bitmap, then scaled to 400x400. Its pixels are
 * binarized and passed to ZXing's QRCodeReader. The decoded text comes back as Either.Right, and
 * any exception becomes a Left BitmapCouldNotBeRead failure.
 */
package com.galnodex.datamobilex.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

class MediaFileRepositoryImpl constructor(
    private val context: Context
) : MediaFileRepository {
    override fun getDataFromQr(uri: Uri): Either<Failure, String> {
        return try {
            // ImageDecoder exists only from API 28, so older devices use MediaStore. The ARGB_8888
            // copy gives a software bitmap that getPixels can read, since ImageDecoder may return
            // a hardware bitmap.
            val bitmap = if (Build.VERSION.SDK_INT < 28) {
                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            } else {
                val source = ImageDecoder.createSource(context.contentResolver, uri)
                ImageDecoder.decodeBitmap(source)
            }.copy(Bitmap.Config.ARGB_8888, true)

            // Aspect ratio is not kept. For example, an 800x400 image is scaled by 0.5
            // horizontally and 1.0 vertically.
            val scaledBitmap = getResizedBitmap(bitmap, 400, 400)

            val width = scaledBitmap.width
            val height = scaledBitmap.height
            val pixels = IntArray(width * height)
            scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            val source = RGBLuminanceSource(width, height, pixels)
            val bBitmap = BinaryBitmap(HybridBinarizer(source))
            val reader = QRCodeReader()
            val result = reader.decode(bBitmap)

            Either.Right(result.text)
        } catch (exception: NotFoundException) {
            Either.Left(Failure.FeatureFailure.BitmapCouldNotBeRead(Exception("Не найден QR код")))
        } catch (exception: Exception) {
            // NotFoundException is handled first with a fixed message. Every other exception,
            // including I/O and ZXing checksum or format errors, is wrapped as is.
            Either.Left(Failure.FeatureFailure.BitmapCouldNotBeRead(exception))
        }
    }

    /**
     * Recycles its input, so the caller must not touch bm afterwards. For example, a 1000x500
     * bitmap gets factors 0.4 and 0.8.
     */
    private fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width.toFloat()
        val scaleHeight = newHeight.toFloat() / height.toFloat()
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)

        bm.recycle()
        return resizedBitmap
    }
}
