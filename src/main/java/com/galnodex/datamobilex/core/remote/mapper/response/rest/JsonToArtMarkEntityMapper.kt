/*
 * Maps one marking object into an ArtMark, one key per parseElement call. Keys are renamed on the
 * way: mark fills barcodeFull, pallet fills pack and box fills boxPack, while art_id and coef go
 * to artId and coef. Unknown keys are skipped so the reader stays aligned.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

class JsonToArtMarkEntityMapper : JsonToEntityMapper<ArtMark>() {

    override fun getNew(): ArtMark = ArtMark()

    override fun parseElement(
        from: JsonReader,
        to: ArtMark,
        elementName: String
    ) {
        when (elementName) {
            "art_id" -> {
                to.artId = from.readStringOrEmpty()
            }

            "mark" -> {
                to.barcodeFull = from.readStringOrEmpty()
            }

            "pallet" -> {
                to.pack = from.readStringOrEmpty()
            }

            "box" -> {
                to.boxPack = from.readStringOrEmpty()
            }

            "coef" -> {
                to.coef = from.readFloatOrZero()
            }

            else -> {
                from.skipValue()
            }
        }
    }
}
