/*
 * Serializes a Doc header, optionally with its detail rows, into one JSON object. The header
 * fields and the nested template, client, warehouse, form and attribute parts are always built. A
 * details object is added only when the secondary constructor supplied withDetails true and a
 * DocDetailToRestJsonMapper. selectLogs and insertLogs then go under select and insert, each row
 * passing through that same detail mapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocToRestJsonMapper() : Mapper<Doc, JSONObject> {
    /**
     * The no-argument constructor leaves all four fields at these defaults, so a mapper built that
     * way never writes details.
     */
    private var withDetails: Boolean = false
    private var detailMapper: DocDetailToRestJsonMapper? = null
    private var selectLogs: List<DocDetails>? = null
    private var insertLogs: List<DocDetails>? = null

    constructor(
        withDetails: Boolean,
        detailMapper: DocDetailToRestJsonMapper,
        selectLogs: List<DocDetails>,
        insertLogs: List<DocDetails>,
    ) : this() {
        this.withDetails = withDetails
        this.detailMapper = detailMapper
        this.selectLogs = selectLogs
        this.insertLogs = insertLogs
    }

    override fun map(from: Doc): JSONObject {
        val obj = JSONObject()
        obj.put("id", from.outID)
        obj.put("number", from.number)
        obj.put("date", from.date)
        obj.put("comment", from.comment)
        obj.put("alarm_message", from.alarmMessage)
        obj.put("barcode", from.barcode)
        obj.put("is_finished", from.isFinished)
        obj.put("is_deleted", from.isMark)
        obj.put("is_loaded", from.isLoaded)
        obj.put("is_parent", from.isParent)
        obj.put("parent_doc_id", from.parentDocOutId)
        obj.put("priority", from.priority)
        obj.put("inn", from.inn)
        obj.put("template", TemplateToRestJsonMapper().map(from.template))
        // client, warehouse_1 and warehouse_2 appear only when the matching Doc field is set.
        if (from.client != null) {
            obj.put("client", ClientToRestJsonMapper().map(from.client!!))
        }
        if (from.warehouse != null) {
            obj.put("warehouse_1", WarehouseToRestJsonMapper().map(from.warehouse!!))
        }
        if (from.secondWarehouse != null) {
            obj.put("warehouse_2", WarehouseToRestJsonMapper().map(from.secondWarehouse!!))
        }
        // A null form list becomes an empty one, so forms is always present as an array.
        val forms = from.docForms ?: emptyList()
        obj.put("forms", ListToJsonArrayMapper(DocFormToRestJsonMapper()).map(forms))

        // As with rows, only filled header attributes are sent.
        val attrs = from.headerAttributes?.values?.filter { it.isFilled() } ?: listOf()
        obj.put("attributes", ListToJsonArrayMapper(DocFormAttributeToJsonMapper()).map(attrs))

        // Строки документа отправляются только при withDetails и заданном detailMapper
        if (withDetails && detailMapper != null) {
            val detailsObj = JSONObject()
            // selectLogs and insertLogs are non-null whenever withDetails is true, because only
            // the secondary constructor sets them, and it sets all four fields together.
            if (selectLogs != null) {
                detailsObj.put("select", ListToJsonArrayMapper(detailMapper!!).map(selectLogs!!))
            }
            if (insertLogs != null) {
                detailsObj.put("insert", ListToJsonArrayMapper(detailMapper!!).map(insertLogs!!))
            }
            obj.put("details", detailsObj)
        }

        return obj
    }

}
