/*
 * Deletes the photo file when there is no id; otherwise moves it into the art's image folder under
 * that id. First it decodes the photo, turns it upright by its EXIF orientation and stores it as
 * Base64 JPEG in the image's data. The id comes from the server when online, or is a random UUID.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

class CreateArtImageUseCase(
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : UseCase<Boolean, CreateArtImageUseCase.Params>() {

    data class Params(val image: Image)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val imageId = fillImageData(params).flatMap {
            // The upload runs only for online accounting with offline mode exactly false. Any
            // other case gets a local UUID, and the server is never contacted.
            if (
                settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
                settingsManager.app().isOfflineMode == false
            ) {
                sendImageToServerAndGetId(params)
            } else {
                getImageIdOnStorage()
            }
        }
        /**
         * The early return inside the lambda leaves run itself, so a null id gives Right(false)
         * after the delete.
         */
        return imageId.flatMap { imageIdNullable ->
            // No id from the server: drop the captured file
            val resultId = imageIdNullable ?: return File(params.image.path).run { delete(); toRight(false) }
            createFileOnStorage(resultId, params)
        }
    }

    private fun fillImageData(params: Params): Either<Failure, None> {
        val file = File(params.image.path)
        // A missing or empty file leaves data untouched and still returns Right, so the id step
        // runs anyway.
        if (file.exists() && file.length() > 0) {
            var bitmap: Bitmap? = BitmapFactory.decodeFile(params.image.path)
            // The default 0 (no tag) falls through with no turn. Only EXIF values 6, 8 and 3 are
            // turned, by 90, 270 and 180 degrees.
            when (ExifInterface(params.image.path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                0
            )) {
                6 -> bitmap = rotateImage(bitmap!!, 90f)
                8 -> bitmap = rotateImage(bitmap!!, 270f)
                3 -> bitmap = rotateImage(bitmap!!, 180f)
            }
            val outputStream = ByteArrayOutputStream()
            // The rotated bytes go only into the Base64 data; the file on disk keeps its original
            // bytes.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            params.image.data =
                Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
        }
        return toRight(None)
    }

    /**
     * For 90 or 270 degrees the sides swap, so a 4000x3000 source gives 3000x4000.
     */
    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    private suspend fun sendImageToServerAndGetId(params: Params): Either<Failure, String?> {
        return remoteExchangeProvider.service.setArtPhoto(
            settingsManager.app().deviceId,
            settingsManager.session().userName,
            params.image
        ).map { it.get() }
    }

    private fun getImageIdOnStorage(): Either<Failure, String> {
        return toRight(UUID.randomUUID().toString())
    }

    /**
     * The id is set before the path is built, e.g. art A1 with id 42 gives <images>/A1/42.png.
     */
    private fun createFileOnStorage(imageId: String, params: Params): Either<Failure, Boolean> {
        params.image.id = imageId
        val newPath = localStorageRepository.resourceImagesPath() +
                File.separator + params.image.artID +
                File.separator + params.image.id + ".png"
        // mkdirs makes the art folder on first use. renameTo reports failure as false rather than
        // throwing, and that becomes the result.
        File(newPath).parentFile?.mkdirs()
        return toRight(File(params.image.path).renameTo(File(newPath)))
    }

}
