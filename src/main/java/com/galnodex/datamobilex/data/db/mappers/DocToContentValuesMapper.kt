/*
 * Flattens a Doc into ContentValues for writing. Scalar fields are copied directly, and nested
 * objects are reduced to stored values: the template to its id, name and description, the client
 * to its id, and the status and group-type enums to their value codes.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.data.db.consts.DbDocConst

class DocToContentValuesMapper : BaseEntityToContentValuesMapper<Doc>() {

    override fun map(from: Doc): ContentValues {
        val values = ContentValues()

        // No id key is written, so the row's id is never set from the Doc by this mapper.
        values.put("number", from.number)
        values.put("template_id", from.template.id)
        values.put("template_name", from.template.name)
        values.put("template_description", from.template.description)
        values.put("date", from.date)
        values.put("date_timestamp", from.dateTimestamp)
        values.put("barcode", from.barcode)
        values.put("out_id", from.outID)
        values.put("is_finished", from.isFinished)
        values.put("comment", from.comment)
        values.put("alarm_message", from.alarmMessage)
        values.put("status", from.status.value)
        // A Doc without a client writes null into client_id instead of leaving the key out.
        values.put("client_id", from.client?.id)
        values.put("is_local", from.isLocal)
        values.put("warehouse_id", from.warehouseId)
        values.put("second_warehouse_id", from.secondWarehouseId)
        values.put("is_parent", from.isParent)
        values.put("parent_doc_out_id", from.parentDocOutId)
        values.put("inn", from.inn)
        values.put("parent_doc_group_type", from.parentDocGroupType.value)
        values.put("group_last_request_date", from.groupLastRequestDate)
        values.put("priority", from.priority)
        values.put(DbDocConst.UPDATED_AT, from.updatedAt)
        values.put("is_pinned", from.isPinned)
        values.put("started_at", from.startedAt)
        values.put("viewed_at", from.viewedAt)

        return values
    }
}
