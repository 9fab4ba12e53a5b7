/*
 * Prepares where a document photo will be stored but captures nothing. It checks that a camera
 * exists, makes sure the document image directory is present, and returns an Image whose id is the
 * document's outID and whose path names a PNG file in that directory.
 */
package com.galnodex.datamobilex.domain.interactors.doc.menu

import android.hardware.Camera

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository

import java.io.File

class TakePhotoForDocUseCase(
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Image, TakePhotoForDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Image> {

        val doc = params.doc

        // Если в устройстве нет камеры, то возвращаем ошибку
        if (Camera.getNumberOfCameras() == 0) {
            return Failure.MainFailure.Hardware.DeviceHasNotCamera.toLeft()
        }

        return try {
            val photoData = Image()
            // The id becomes the file name, so each document has one photo path, and taking
            // another photo reuses it.
            photoData.id = doc.outID

            val storageDir =
                File(localStorageRepository.resourceImageDocsPath())

            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }

            // For directory /d and outID "A7", the path is "/d/A7.png".
            photoData.path = "${storageDir.path}/${photoData.id}.png"

            photoData.toRight()
        } catch (e: Exception) {
            // Any exception from the repository or the File calls becomes UnknownFailure.
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    data class Params(val doc: Doc)
}
