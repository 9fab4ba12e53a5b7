/*
 * Copies up to ten string attributes from one JSON object into ArtAttributesEntity, with attr_N
 * landing in attributeN for N from 1 to 10. A property missing from the object leaves that field
 * as getNew created it, and names not listed here are skipped.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.ArtAttributesEntity

class JsonToArtAttributeValuesMapper : JsonToEntityMapper<ArtAttributesEntity>() {

    override fun parseElement(
        from: JsonReader,
        to: ArtAttributesEntity,
        elementName: String
    ) {
        // Names must match exactly, so a key such as attr_11 or ATTR_1 falls to the else branch
        // and is discarded.
        when (elementName) {
            "attr_1" -> {
                to.attribute1 = from.readString()
            }

            "attr_2" -> {
                to.attribute2 = from.readString()
            }

            "attr_3" -> {
                to.attribute3 = from.readString()
            }

            "attr_4" -> {
                to.attribute4 = from.readString()
            }

            "attr_5" -> {
                to.attribute5 = from.readString()
            }

            "attr_6" -> {
                to.attribute6 = from.readString()
            }

            "attr_7" -> {
                to.attribute7 = from.readString()
            }

            "attr_8" -> {
                to.attribute8 = from.readString()
            }

            "attr_9" -> {
                to.attribute9 = from.readString()
            }

            "attr_10" -> {
                to.attribute10 = from.readString()
            }

            else -> {
                from.skipValue()
            }
        }
    }

    override fun getNew(): ArtAttributesEntity {
        return ArtAttributesEntity()
    }
}
