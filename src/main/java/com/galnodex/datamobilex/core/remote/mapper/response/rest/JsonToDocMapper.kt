/*
 * Builds a Doc from one JSON object by matching each key against a fixed set of names and storing
 * the value in the matching field. Scalar values are read with the reader helpers, and any key not
 * listed is skipped. Nested objects (client, template, both warehouses) and arrays (attributes,
 * forms) are passed to their own mappers, which consume the whole nested value from the same
 * reader. JsonToEntityMapper runs the loop: it calls getNew once, then calls parseElement once per
 * key in stream order.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.extensions.toDateOrNull
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readLong
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

class JsonToDocMapper : JsonToEntityMapper<Doc>() {

    override fun parseElement(
        from: JsonReader,
        to: Doc,
        elementName: String
    ) {
        // Every branch, including the skipValue fallback, must consume exactly one value, or the
        // next nextName call in the base loop finds the reader in the wrong position.
        when (elementName) {
            "id" -> {
                to.outID = from.readStringOrEmpty()
            }
            "number" -> {
                to.number = from.readStringOrEmpty()
            }
            "date" -> {
                val dateString = from.readStringOrEmpty()
                // The date is parsed with a millisecond pattern and re-formatted without
                // milliseconds, so a matching value only loses its fraction. If toDateOrNull gives
                // null, the text is stored exactly as received.
                to.date = dateString.toDateOrNull("yyyy-MM-dd HH:mm:ss.SSS")?.toMaskString("yyyy-MM-dd HH:mm:ss") ?: dateString
            }
            "is_finished" -> {
                to.isFinished = from.readBooleanOrFalse()
            }
            "is_deleted" -> {
                // The key "is_deleted" is stored in isMark; no field named after deletion is set
                // here.
                to.isMark = from.readBooleanOrFalse()
            }
            "is_loaded" -> {
                to.isLoaded = from.readBooleanOrFalse()
            }
            "is_parent" -> {
                to.isParent = from.readBooleanOrFalse()
            }
            "priority" -> {
                to.priority = from.readIntOrZero()
            }
            "comment" -> {
                to.comment = from.readStringOrEmpty()
            }
            "barcode" -> {
                to.barcode = from.readStringOrEmpty()
            }
            "inn" -> {
                to.inn = from.readStringOrEmpty()
            }
            "parent_doc_id" -> {
                to.parentDocOutId = from.readStringOrEmpty()
            }
            "alarm_message" -> {
                to.alarmMessage = from.readString()
            }
            "client" -> {
                // The client is assigned only when the nested mapper returns a value, so otherwise
                // the Doc keeps the client it had from getNew.
                JsonToClientEntityMapper().map(from)?.let { client ->
                    to.client = client
                }
            }
            "template" -> {
                JsonToTemplateMapper().map(from)?.let { temp ->
                    to.template = temp
                }
            }
            "attributes" -> {
                val headerAttrs = JsonListToListMapper(JsonToDocFormAttributeMapper()).mapList(from)
                // Only attributes that have a number and pass isFilled are kept, keyed by that
                // number, which makes the !! safe. If two attributes share a number, say 3,
                // associateBy keeps the later one.
                to.headerAttributes = headerAttrs.filter { it.number != null && it.isFilled()}.associateBy { it.number!! }
            }
            "forms" -> {
                to.docForms = JsonListToListMapper(JsonToDocFormEntityMapper()).mapList(from)
            }
            "warehouse_1" -> {
                JsonToWarehouseEntityMapper().map(from)?.let { whs ->
                    to.warehouse = whs
                    // The id is copied from the nested warehouse so that warehouseId always
                    // matches the stored object.
                    to.warehouseId = whs.id
                }
            }
            "warehouse_2" -> {
                JsonToWarehouseEntityMapper().map(from)?.let { whs ->
                    to.secondWarehouse = whs
                    to.secondWarehouseId = whs.id
                }
            }
            "date_timestamp" -> {
                to.dateTimestamp = from.readLong()
            }

            else -> from.skipValue()
        }
    }

    /**
     * A fresh Doc is created for each JSON object, so fields that are not present keep Doc's
     * defaults.
     */
    override fun getNew(): Doc = Doc()
}
