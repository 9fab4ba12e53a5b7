/*
 * Scans camera frames for a barcode and passes decoded values to the listener. analyze crops each
 * frame to a central window. It runs ML Kit on the crop, then on an inverted copy of the whole
 * bitmap, then ZXing on the crop. Each ML Kit stage starts the next one from its completion
 * callback, so the stages run in sequence rather than in parallel. The ZXing stage closes the
 * ImageProxy at the end of the chain, and CameraX needs that close before it delivers the next
 * frame.
 */
package com.galnodex.datamobilex.ui.camera.scanner

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.MultiFormatReader

class BarcodeAnalyzer(
    private val imageConverter: ImageConverter,
    private val zxingReader: MultiFormatReader,
    private val barcodeListener: (barcode: BarcodeResult) -> Unit,
) : ImageAnalysis.Analyzer {

    private val scanner: BarcodeScanner = BarcodeScanning.getClient()

    override fun analyze(imageProxy: ImageProxy) {
        // Without a media image there are no dimensions to size the crop, so the frame is dropped.
        val image = imageProxy.image ?: return

        // X bounds scale with image height and y bounds with image width. For example, a 640x480
        // image gives Rect(48, 192, 432, 448), which is 384 wide and 256 tall.
        val rectLeft = (image.height * PREVIEW_LEFT).toInt()
        val rectTop = (image.width * PREVIEW_TOP).toInt()
        val rectRight = (image.height * PREVIEW_RIGHT).toInt()
        val rectBottom = (image.width * PREVIEW_BOTTOM).toInt()
        val rect = Rect(rectLeft, rectTop, rectRight, rectBottom)

        val bitmap = imageConverter.getBitmap(imageProxy) ?: return
        // Bitmap.createBitmap throws if the rectangle extends past the bitmap, so the converted
        // bitmap must be large enough to contain rect.
        val croppedBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
        // Passing the frame's rotation lets ML Kit orient the crop before detection.
        val croppedInputImage = InputImage.fromBitmap(croppedBitmap, imageProxy.imageInfo.rotationDegrees)

        // Fallback chain: cropped ML Kit scan, then inverted full bitmap, then ZXing on the crop.
        processImage(imageProxy, croppedInputImage) {
            // Inverting the colours gives the detector a dark-on-light version of codes printed
            // light on dark; this stage scans the full bitmap, not the crop.
            val invertedInputImage =
                InputImage.fromBitmap(imageConverter.invertBitmap(bitmap), imageProxy.imageInfo.rotationDegrees)
                processImage(imageProxy, invertedInputImage) {
                    processImageZxing(croppedBitmap, imageProxy)
                }
        }
    }

    private fun processImageZxing(bitmap: Bitmap, imageProxy: ImageProxy) {
        try {
            val binaryBitmap = imageConverter.toBinaryBitmap(bitmap)
            // decodeWithState throws NotFoundException when no code is found, so most misses end
            // in the catch below.
            val result = zxingReader.decodeWithState(binaryBitmap)
            if (result != null) barcodeListener.invoke(BarcodeResult.fromZxing(result))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Clears the reader's per-decode state so the next frame starts fresh.
            zxingReader.reset()
            imageProxy.close()
        }
    }

    private fun processImage(
        imageProxy: ImageProxy,
        image: InputImage,
        onFailedAnalyzed: () -> Unit,
    ) {
        // process returns a Task at once; the listeners below run later, after this method has
        // returned.
        val result = scanner.process(image)
        // Only the first detected barcode is reported, and one with a null rawValue is ignored.
        result.addOnSuccessListener { barcodeList: List<Barcode> ->
            barcodeList.firstOrNull()?.let { barcode ->
                barcode.rawValue?.let { barcodeValue ->
                    barcodeListener.invoke(
                        BarcodeResult(
                            BarcodeResult.typeFromMlKit(barcode.format),
                            barcodeValue
                        )
                    )
                }
            }
        }.addOnCompleteListener {
            // Completion fires after both success and failure, so the next stage runs even when
            // this stage already reported a barcode.
            onFailedAnalyzed()
        }.addOnFailureListener {
            imageProxy.close()
        }
    }
}
