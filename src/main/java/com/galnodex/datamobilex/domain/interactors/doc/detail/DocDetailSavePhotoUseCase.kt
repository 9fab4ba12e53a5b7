/*
 * Uploads a photo attached to a document row. run first rewrites the image's data field with a
 * JPEG-compressed Base64 copy of the file at its path. Then, if the row has an article id, it
 * sends the image with the device id, user name, document outID, article id and row barcode to the
 * remote service. The server's boolean answer becomes the result, and any exception in these steps
 * becomes a SavePhoto error failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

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
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Сжимает картинку, затем отправляет ее на сервер и возвращает соответствующий ответ (ок или ошибка).
 */
class DocDetailSavePhotoUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager
) : UseCase<Boolean, DocDetailSavePhotoUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val data: DocDetailListViewModel.DocDetailPhoto
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            val doc = params.doc
            val data = params.data
            val docDetail = data.docDetail
            val image = data.image
            // The returned flag is ignored, so a missing, empty or unreadable file still goes on
            // to the upload with whatever data the image already held.
            compressImageData(image)
            val art = docDetail.art

            // Without an article id nothing is sent, and the result is false rather than a
            // failure.
            if (art?.id != null) {
                val deviceId = settingsManager.app().deviceId
                val userName = settingsManager.session().userName
                val remoteResult = remoteExchangeProvider.service.setRowPhoto(
                    sn = deviceId,
                    userName = userName,
                    docOutId = doc.outID,
                    artID = docDetail.art!!.id,
                    barcode = docDetail.barcode.barcode,
                    image = image
                )
                // A null value from the response counts as false.
                when (remoteResult) {
                    is Either.Left -> remoteResult.a.toLeft()
                    is Either.Right -> (remoteResult.b.get() ?: false).toRight()
                }
            } else {
                false.toRight()
            }
        } catch (e: Exception) {
            Failure.FeatureFailure.Document.DocDetails.SavePhoto.Error(e).toLeft()
        }
    }
}


/**
 * Returns true even when the file is missing or empty, in which case image.data is left untouched.
 * It returns false only when decoding, compressing or encoding throws; for example, decodeFile
 * returning null for an unreadable image makes compress throw.
 */
internal fun compressImageData(image: Image): Boolean {
    return try {
        val picturePath = image.path
        val file = File(picturePath)
        if (file.exists() && file.length() > 0) {
            val photoBitmap = BitmapFactory.decodeFile(picturePath)
            val baos = ByteArrayOutputStream()
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            val photoBase64 = Base64.encodeToString(baos.toByteArray(), 0)
            image.data = photoBase64
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
