/*
 * Builds the ContentValues for one part-settings row of a template. The part is fixed for each
 * mapper instance by its operation type. The constructor arguments choose which settings block of
 * the TemplateEntity is read and tag the row with it. map then copies each field of that block
 * into a column, storing enums by their value or id. One template can yield several rows, one for
 * each operation type, all sharing the same template_id and told apart by operation_type.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.domain.entities.TemplateEntity

/**
 * operationType picks the settings block and is also stored in the row. docOutId defaults to null,
 * which puts a null doc_out_id.
 */
class TemplateToPartSettingsContentValuesMapper(
    private val operationType: OperationType,
    private val docOutId: String? = null
) : BaseEntityToContentValuesMapper<TemplateEntity>() {
    override fun map(from: TemplateEntity): ContentValues {
        val template = from
        // Settings of the part matching the operation type
        val settings = if (operationType == OperationType.SELECT)
            template.selectSettings
        else
            template.insertSettings
        return ContentValues().apply {
            put("template_id", template.id)
            put("doc_out_id", docOutId)
            // Storing operationType.value lets a reader tell this row apart from the other part
            // row of the same template_id.
            put("operation_type", operationType.value)
            put("art_scan_action", settings.artScanAction.value)
            put("task_exceed_action", settings.taskExceedAction.value)
            put("limit_exceed_action", settings.limitExceedAction.value)
            put("use_cell_mode", settings.useCellMode.value)
            put("is_check_cell_by_task", settings.isCheckCellByTask)
            put("use_sn_mode", settings.useSnMode.value)
            // Enum columns differ in which property they store, value in some and id in others. A
            // reader must decode each column by the same property it was written with.
            put("sn_manual_quantity_mode", settings.snManualQuantityMode.id)
            put("is_check_sn_by_task", settings.isCheckSnByTask)
            put("use_pack_mode", settings.usePackMode.value)
            put("is_check_pack_by_task", settings.isCheckPackByTask)
            put("is_manual_quantity", settings.isManualQuantity)
            put("is_enter_to_commit", settings.isEnterToCommit)
            put("is_send_row_to_server", settings.isSendRowToServer)
            put("is_verify_row_on_server", settings.isVerifyRowOnServer)
            put(
                "is_verify_pack_on_server",
                settings.isVerifyPackOnServer
            )
            put(
                "is_require_enter_pack_for_cell",
                settings.isRequireEnterPackForCell
            )
            put("is_use_operation", settings.isUseOperation)
            put("print_label_mode", settings.printLabelMode.value)
            put("enter_cell_type", settings.enterCellType.value)
            put(
                "is_get_cells_from_server",
                settings.isGetCellsFromServer
            )
            put("is_use_unique_sn", settings.isUseUniqueSN)
            put("is_use_photo_fixation", settings.isUsePhotofixation)
            put("sn_data_type", settings.snDataType.value)
            put("sn_mask", settings.snMask)
            put("sn_is_exp_year", settings.snIsExpYear)
            put("sn_min_length", settings.snMinLength)
            put("sn_max_length", settings.snMaxLength)
            put("is_handle_whole_cell", settings.isHandleWholeCell)
            put("is_require_enter_sn", settings.isRequireEnterSn)
            put("filter_type", settings.filterType.value)
            // The update time is the template's own, so every part row of one template carries the
            // same timestamp.
            put(DbTemplatePartSettingsConst.UPDATED_AT, template.updatedAt)
            put("use_tare_mode", settings.useTareMode.id)
            put("is_handle_whole_tare", settings.isHandleWholeTare)
            put("row_task_replace_mode", settings.rowTaskReplaceMode.value)
            put("use_kit_mode", settings.useKitMode.id)
            put("group_cell_type", settings.groupCellType.id)
            put("group_sn_type", settings.groupSnType.id)
            // The column name drops the Qty that appears in the property name.
            put(
                "task_place_exceed_action",
                settings.taskPlaceQtyExceedAction.id
            )
            put("enter_cell_position", settings.enterCellPosition.id)
        }
    }
}
