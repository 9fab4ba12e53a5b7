/*
 * Maps one kit part object into an ArtKitExchangeEntity, taking art_id as a string and qty as a
 * float; JsonToArtMapper wraps it in JsonListToListMapper to read an art's kit_parts array.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readFloat
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.remote.data.response.data.rest.kit.ArtKitExchangeEntity

class JsonToArtKitMapper : JsonToEntityMapper<ArtKitExchangeEntity>() {

    override fun getNew(): ArtKitExchangeEntity = ArtKitExchangeEntity()

    override fun parseElement(
        from: JsonReader,
        to: ArtKitExchangeEntity,
        elementName: String
    ) {
        when (elementName) {
            "art_id" -> to.artId = from.readString()
            "qty" -> to.qty = from.readFloat()
            else -> {
                // Unknown keys are consumed unread, so the matching field keeps what
                // ArtKitExchangeEntity() gave it.
                from.skipValue()
            }
        }
    }
}
