/*
 * Assembles a Doc from one joined cursor row: plain document columns, an optional client, two
 * warehouses, the template (delegated to templateMapper on the same row), marking-check settings
 * and, optionally, header attributes. The template mapper and the joined client and warehouse
 * names all read from this one row, so the query must supply those columns under the expected
 * names. The marking settings are written onto the template only after it is mapped, and the
 * attribute decision depends on that template, so this order of steps matters.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesMapper
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

/**
 * Маппер данных документа из Cursor объекта в Doc объект
 *
 * @property templateMapper Маппер для получения данных шаблона документа
 *
 * @param isUseAttributes флаг использования доп. полей (см. Template.additionalFormsSettings), true - использовать, false - не использовать, null - использовать в зависимости от настройек шаблона
 */
class CursorToDocMapper(
        private val templateMapper: ICursorToDataMapper<Template>,
        private val isUseAttributes: Boolean? = null
) : CursorToBaseEntityMapper<Doc>() {

    /**
     * Nullable timestamps (date_timestamp, started_at, viewed_at) use the OrNull readers, while
     * group_last_request_date is read as a plain long.
     */
    override fun map(cursor: Cursor): Doc {
        val doc = Doc()
        doc.number = cursor.getStringValue("number")
        doc.rowID = cursor.getStringValue("id")
        doc.date = cursor.getStringValue("date")
        doc.dateTimestamp = cursor.getLongOrNullValue("date_timestamp")
        doc.groupLastRequestDate = cursor.getLongValue("group_last_request_date")
        doc.outID = cursor.getStringValue("out_id")
        doc.isFinished = cursor.getBooleanValue("is_finished")
        // An unknown status code becomes DocStatus.USUAL instead of null.
        doc.status = DocState.DocStatus.getByValue(cursor.getIntValue("status")) ?: DocState.DocStatus.USUAL
        doc.comment = cursor.getStringValue("comment")
        doc.isLocal = cursor.getBooleanValue("is_local")
        doc.isPinned = cursor.getBooleanValue("is_pinned")
        doc.barcode = cursor.getStringValue("barcode")
        val clientId = cursor.getStringValue("client_id")
        // A Client is created only when client_id is non-empty; otherwise doc.client keeps the
        // value it got from Doc().
        if (clientId.isNotEmpty()) {
            doc.client = Client().apply {
                id = clientId
                // The client name comes from a joined column aliased as the client table constant
                // plus "_name".
                name = cursor.getStringValue(DbClientConst.TABLE + "_name")
            }
        }
        // Must run before the marking settings and the attribute check below, because both use
        // doc.template, which this call replaces.
        doc.template = templateMapper.map(cursor)
        doc.warehouseId = cursor.getStringValue("warehouse_id")
        doc.secondWarehouseId = cursor.getStringValue("second_warehouse_id")
        // Unlike the client, both warehouse objects are always built, even when the id column is
        // empty.
        doc.warehouse = WarehouseEntity().apply {
            id = doc.warehouseId
            name = cursor.getStringValue(DbWarehouseConst.TABLE + "_name")
        }
        doc.secondWarehouse = WarehouseEntity().apply {
            id = doc.secondWarehouseId
            // The second warehouse's name is read from a second alias of the warehouse table: the
            // table constant plus "2_name".
            name = cursor.getStringValue(DbWarehouseConst.TABLE + "2_name")
        }
        doc.isParent = cursor.getBooleanValue("is_parent")
        doc.parentDocOutId = cursor.getStringValue("parent_doc_out_id")
        doc.inn = cursor.getStringValue("inn")
        // These three marking columns come from the document row but are written into the
        // template's markingSettings, overriding any values templateMapper left there.
        doc.template.markingSettings.checkKmOwnerAction = CheckOwnerKm.getById(cursor.getIntValue("marking_check_km_owner_action"))
        doc.template.markingSettings.checkKmStatusAction = CheckStatusKm.getById(cursor.getIntValue("marking_check_km_status_action"))
        // marking_allowed_statuses holds a JSON array string; JsonUtils turns it into a list,
        // which is copied into a mutable list.
        doc.template.markingSettings.allowedStatuses = JsonUtils.jsonArrayStringToMarkStatusList(cursor.getStringValue("marking_allowed_statuses")).toMutableList()
        doc.parentDocGroupType = ParentDocGroupType.getByValue(cursor.getIntValue("parent_doc_group_type"))
        doc.priority = cursor.getIntValue("priority")
        doc.isOfflineMode = cursor.getBooleanValue("is_offline_mode")
        doc.isRowsLoaded = cursor.getBooleanValue("is_rows_loaded")
        doc.isLogsLoaded = cursor.getBooleanValue("is_logs_loaded")
        doc.startedAt = cursor.getLongOrNullValue("started_at")
        doc.viewedAt = cursor.getLongOrNullValue("viewed_at")
        // An explicit constructor flag wins, and only null defers to the template. E.g.
        // isUseAttributes = false skips attributes even when the template enables additional
        // forms, while null with isUseAdditionalForms = true reads them.
        val useAttrs = isUseAttributes ?: doc.template.additionalFormsSettings.isUseAdditionalForms
        if (useAttrs) {
            // A new attribute mapper reads the header attributes from the same row. When this step
            // is skipped, headerAttributes keeps its value from Doc().
            doc.headerAttributes = CursorToDocFormAttributesMapper().map(cursor)
        }
        doc.alarmMessage = cursor.getStringOrNullValue("alarm_message")
        // Called last, so the base-class helper shared with the other entity mappers receives the
        // fully filled Doc.
        readTimeStampFields(cursor, doc)

        return doc
    }
}
