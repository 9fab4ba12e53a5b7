/*
 * Copies an EgaisArt into ContentValues, one put per field with no conversion, so a field that is
 * null is written as a null value.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.common.obj.EgaisArt

class EgaisArtToContentValuesMapper : BaseEntityToContentValuesMapper<EgaisArt>() {

    override fun map(from: EgaisArt): ContentValues {
        return ContentValues().apply {
            // id is stored under art_id, so in the written row the art is identified by that key,
            // not by id.
            put("art_id", from.id)
            put("art_name", from.name)
            put("barcode_full", from.barcodeFull)
            put("manufacturer", from.manufacturer)
            put("importer", from.importer)
            put("capacity", from.capacity)
            put("percent_alco", from.percentAlco)
            put("type_alco", from.typeAlco)
            // compared is written through its value property, so the column holds that raw value
            // rather than the object.
            put("is_compared", from.compared.value)
            put("is_need_blank_a", from.isNeedBlankA)
            put("is_need_blank_b", from.isNeedBlankB)
            put("is_need_date_bottling", from.isNeedDateBottling)
            put("alcocode", from.alcocode)
            put("box_coef", from.boxCoef)
        }
    }
}
