/*
 * Uses the same key handling as the image mapper, reading id, art_id and data with
 * readStringOrEmpty, but getNew builds the Image with isPreview set to true. Which mapper parses a
 * response therefore decides whether the result is marked as a preview.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

open class JsonToPreviewImageEntityMapper : JsonToEntityMapper<Image>() {

    companion object {
        private const val KEY_VALUES_ARTICLE_ID = "art_id"
        private const val KEY_VALUES_ID = "id"
        private const val KEY_VALUES_DATA = "data"
    }

    override fun getNew(): Image = Image(isPreview = true)

    override fun parseElement(from: JsonReader, to: Image, elementName: String) {
        when (elementName) {
            KEY_VALUES_ID -> to.id = from.readStringOrEmpty()
            KEY_VALUES_ARTICLE_ID -> to.artID = from.readStringOrEmpty()
            KEY_VALUES_DATA -> to.data = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

}
