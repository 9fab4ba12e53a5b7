package com.galnodex.datamobilex.data.fileStorage

import com.galnodex.datamobilex.common.obj.Image

/**
 * Both lookups are keyed by product id. A preview may be absent, so it is nullable.
 */
interface ArtsFilesRepository {

    /**
     * Возвращает список изображений товара
     */
    fun getImages(artId: String): List<Image>

    /**
     * Возвращает изображение для предпросмотра товара
     */
    fun getPreviewImage(artId: String): Image?
}
