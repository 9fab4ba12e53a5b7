/*
 * Uploads a document's photo to the remote service and reports the outcome as an Either. run first
 * re-encodes the file at image.path into image.data, then passes that same Image to setDocPhoto
 * along with the device id and the session user name.
 */
package com.galnodex.datamobilex.domain.interactors.doc.menu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

import java.io.ByteArrayOutputStream
import java.io.File

class SaveDocPhotoUseCase(
    private val settingsManager: SettingsManager, private val remoteExchangeProvider: RemoteExchangeProvider
) : UseCase<Boolean, SaveDocPhotoUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {

        val doc = params.doc
        val image = params.image

        // Without an outID there is no document to attach the photo to, so nothing is read or
        // sent.
        if (doc.outID.isEmpty()) {
            return Failure.FeatureFailure.Document.TakeDocPhoto.SendPhoto().toLeft()
        }

        return try {
            // This must run before setDocPhoto, because it fills image.data on the object that is
            // uploaded. If the file is missing or empty, data keeps whatever it held before.
            compressImageData(image)
            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName
            val response = remoteExchangeProvider.service.setDocPhoto(
                deviceId,
                userName,
                doc.outID,
                image
            )
            // A transport Left becomes SendPhoto with its exception. A Right counts as success
            // only when its value is exactly true; false or null becomes SavePhoto.
            when (response) {
                is Either.Left ->
                    Failure.FeatureFailure.Document.TakeDocPhoto.SendPhoto(response.a.exception).toLeft()
                is Either.Right ->
                    if (response.b.get() == true) {
                        true.toRight()
                    } else {
                        Failure.FeatureFailure.Document.TakeDocPhoto.SavePhoto().toLeft()
                    }
            }
        } catch (e: Exception) {
            // This catches anything thrown by decoding, settings, or the call itself.
            Failure.FeatureFailure.Document.TakeDocPhoto.SavePhoto(e).toLeft()
        }
    }

    private fun compressImageData(image: Image) {
        val file = File(image.path)
        // Если файл существует и не пустой
        if (file.exists() && file.length() > 0) {
            val bitmap = BitmapFactory.decodeFile(image.path)
            val outputStream = ByteArrayOutputStream()
            // The image is always re-encoded as JPEG at quality 90, whatever format the file uses.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            val imageBytes = outputStream.toByteArray()
            val encodedImage: String = Base64.encodeToString(imageBytes, Base64.DEFAULT)
            // Base64.DEFAULT inserts line breaks into the encoded text.
            image.data = encodedImage
        }
    }

    data class Params(val doc: Doc, val image: Image)
}
