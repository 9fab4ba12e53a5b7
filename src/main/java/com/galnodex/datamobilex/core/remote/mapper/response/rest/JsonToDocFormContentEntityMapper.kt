/*
 * Fills DocFormContentEntity objects from JSON through the two hooks of JsonToEntityMapper: getNew
 * supplies a blank entity, and parseElement sets one field for a given JSON name. Names come from
 * RestDocFormContentConst, the same keys the request mapper writes.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.core.remote.data.consts.rest.RestDocFormContentConst
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

/**
 * Класс-маппер JsonReader в DocFormContentEntity
 *
 */
class JsonToDocFormContentEntityMapper :
    JsonToEntityMapper<DocFormContentEntity>() {

    override fun parseElement(from: JsonReader, to: DocFormContentEntity, elementName: String) {
        // Any name not listed is skipped with skipValue, because JsonReader requires every value
        // to be consumed before the next name can be read.
        when (elementName) {
            RestDocFormContentConst.ID -> to.id = from.readInt()
            RestDocFormContentConst.FORM_ID -> to.formId = from.readStringOrEmpty()
            RestDocFormContentConst.DOC_ID -> to.docId = from.readStringOrEmpty()
            RestDocFormContentConst.ROW_ID -> to.rowId = from.readInt()
            RestDocFormContentConst.ART_ID -> to.artId = from.readStringOrEmpty()
            // VALUE lands in formContentId, mirroring the request mapper.
            RestDocFormContentConst.VALUE -> to.formContentId = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

    /**
     * Each call returns a fresh entity, so parsed records never share state.
     */
    override fun getNew(): DocFormContentEntity = DocFormContentEntity()
}
