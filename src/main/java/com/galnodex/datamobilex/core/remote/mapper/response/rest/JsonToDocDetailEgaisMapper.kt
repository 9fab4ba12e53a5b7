/*
 * Fills DocDetails from a JSON object. blank_a, blank_b and date_bottling go to its own fields,
 * while mark and alcocode go into its nested egaisArt.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

/**
 * Маппер для DocDetail
 */
open class JsonToDocDetailEgaisMapper : JsonToEntityMapper<DocDetails>() {

    override fun parseElement(from: JsonReader, to: DocDetails, elementName: String) {
        when (elementName) {
            "blank_a" -> to.blankA = from.readStringOrEmpty()
            "blank_b" -> to.blankB = from.readStringOrEmpty()
            "mark" -> to.egaisArt.barcodeFull = from.readStringOrEmpty()
            "alcocode" -> to.egaisArt.alcocode = from.readStringOrEmpty()
            "date_bottling" -> to.dateBottling = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

    override fun getNew() = DocDetails()

}
