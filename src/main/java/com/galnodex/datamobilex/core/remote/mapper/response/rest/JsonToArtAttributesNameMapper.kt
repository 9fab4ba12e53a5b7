/*
 * Maps one JSON object into an ArtAttributesNameEntity: getNew supplies the empty target and
 * parseElement is handed each key in turn, copying attr_1 through attr_10 into attribute1 through
 * attribute10.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity

class JsonToArtAttributesNameMapper : JsonToEntityMapper<ArtAttributesNameEntity>() {

    override fun getNew(): ArtAttributesNameEntity = ArtAttributesNameEntity()

    override fun parseElement(
        from: JsonReader,
        to: ArtAttributesNameEntity,
        elementName: String
    ) {
        // Every branch reads or skips exactly one value, so the JsonReader is left at the next
        // name; an unknown key such as attr_11 goes to skipValue and leaves the entity untouched.
        when (elementName) {
            "attr_1" -> to.attribute1 = from.readString()
            "attr_2" -> to.attribute2 = from.readString()
            "attr_3" -> to.attribute3 = from.readString()
            "attr_4" -> to.attribute4 = from.readString()
            "attr_5" -> to.attribute5 = from.readString()
            "attr_6" -> to.attribute6 = from.readString()
            "attr_7" -> to.attribute7 = from.readString()
            "attr_8" -> to.attribute8 = from.readString()
            "attr_9" -> to.attribute9 = from.readString()
            "attr_10" -> to.attribute10 = from.readString()
            else -> from.skipValue()
        }
    }
}
