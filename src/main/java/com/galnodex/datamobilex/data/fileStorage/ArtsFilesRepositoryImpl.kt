/*
 * Builds Image descriptors from an art's files in local storage; LocalStorageRepository only
 * resolves the paths. getImages scans the art's image directory, while getPreviewImage looks at
 * one preview path and returns null when it is absent.
 */
package com.galnodex.datamobilex.data.fileStorage

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.File

class ArtsFilesRepositoryImpl(
    private val localStorageRepository: LocalStorageRepository
): ArtsFilesRepository {

    override fun getImages(artId: String): List<Image> {
        val images = mutableListOf<Image>()
        val resourceFiles = File(localStorageRepository.resourceArtImagesPath(artId))
        // A missing directory gives an empty list instead of an error.
        if (!resourceFiles.exists()) return images

        // The extension check is case-sensitive, so "PNG" files are skipped; a null listing also
        // leaves the list empty.
        resourceFiles.listFiles {
                file -> file.extension == "png" ||
                file.extension == "jpg" ||
                file.extension == "jpeg"
        }?.forEach {
            val image = Image()

            // Id is the name before the first dot, e.g. "a.b.jpg" gives "a"; a name starting with
            // a dot keeps its full name.
            if (it.name.indexOf(".") > 0) {
                image.id = it.name.substring(0, it.name.indexOf("."))
            } else {
                image.id = it.name
            }
            if (it.name == "preview.jpg") {
                image.isPreview = true
            }

            image.path = it.path
            image.artID = artId

            images.add(image)
        }

        return images
    }

    override fun getPreviewImage(artId: String): Image? {
        val resourceFile = File(localStorageRepository.resourceArtPreviewImagePath(artId))
        if (!resourceFile.exists()) return null

        return Image().apply {
            // Unlike getImages, this id keeps the extension.
            id = resourceFile.name
            path = resourceFile.path
            artID = artId
            isPreview = true
        }
    }
}
