package com.galnodex.datamobilex.ui.camera.scanner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.ImageFormat
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.ByteArrayOutputStream

/**
 * Converts camera frames for the barcode readers: the frame to a bitmap turned upright, the
 * bitmap to its negative (light codes on a dark ground), and the bitmap to ZXing's binary bitmap.
 */
class ImageConverter {

    /**
     * The YUV_420_888 frame as a bitmap, rotated by the frame's rotation degrees, so a portrait
     * frame of 640x480 gives a 480x640 bitmap. Null when the frame has no image or another format.
     */
    fun getBitmap(imageProxy: ImageProxy): Bitmap? {
        val image = imageProxy.image ?: return null
        if (image.format != ImageFormat.YUV_420_888) return null

        val nv21 = yuv420ToNv21(image)
        val yuvImage = YuvImage(nv21, ImageFormat.NV21, image.width, image.height, null)
        val jpeg = ByteArrayOutputStream().use { out ->
            yuvImage.compressToJpeg(Rect(0, 0, image.width, image.height), JPEG_QUALITY, out)
            out.toByteArray()
        }
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return null

        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
        if (rotationDegrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * The negative of the bitmap, in a new bitmap of the same size.
     */
    fun invertBitmap(bitmap: Bitmap): Bitmap {
        val inverted = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val invertMatrix = ColorMatrix(
            floatArrayOf(
                -1f, 0f, 0f, 0f, 255f,
                0f, -1f, 0f, 0f, 255f,
                0f, 0f, -1f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f,
            )
        )
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(invertMatrix) }
        Canvas(inverted).apply {
            drawColor(Color.BLACK)
            drawBitmap(bitmap, 0f, 0f, paint)
        }
        return inverted
    }

    /**
     * The bitmap's luminance, binarised for ZXing.
     */
    fun toBinaryBitmap(bitmap: Bitmap): BinaryBitmap {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return BinaryBitmap(HybridBinarizer(source))
    }

    /**
     * Copies the Y plane, then the V and U samples interleaved (NV21), honouring each plane's row
     * and pixel strides.
     */
    private fun yuv420ToNv21(image: Image): ByteArray {
        val width = image.width
        val height = image.height
        val nv21 = ByteArray(width * height + 2 * (width / 2) * (height / 2))
        var position = 0

        val yPlane = image.planes[0]
        val yBuffer = yPlane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                nv21[position++] = yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
            }
        }

        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                nv21[position++] = vBuffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[position++] = uBuffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        return nv21
    }

    private companion object {
        const val JPEG_QUALITY = 90
    }
}
