/*
 * Reads one JSON object into a new Image, copying id, art_id and data through readStringOrEmpty;
 * getNew passes no isPreview argument, unlike the preview mapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

open class JsonToImageEntityMapper : JsonToEntityMapper<Image>() {

    companion object {
        private const val KEY_VALUES_ARTICLE_ID = "art_id"
        private const val KEY_VALUES_ID = "id"
        private const val KEY_VALUES_DATA = "data"
    }

    override fun getNew(): Image = Image()

    override fun parseElement(from: JsonReader, to: Image, elementName: String) {
        // The value of any other key is skipped, so the reader stays aligned on the next name.
        when (elementName) {
            KEY_VALUES_ID -> to.id = from.readStringOrEmpty()
            KEY_VALUES_ARTICLE_ID -> to.artID = from.readStringOrEmpty()
            KEY_VALUES_DATA -> to.data = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

}
