/*
 * Fills a DocTaskSettings object from a JSON object of document task settings, one property at a
 * time. getNew supplies the empty target, and parseElement receives each property name with the
 * reader positioned at its value. Each branch reads that value into one setting, turning numeric
 * ids into enum values, and unrecognised names are skipped, so the reader moves past the value
 * either way. The sn_rules property is a nested value read by a separate mapper and flattened into
 * two fields.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellPosition
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.SnManualQuantityMode
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readIntOrZero

open class JsonToTemplatePartSettingsMapper : JsonToEntityMapper<DocTaskSettings>() {
    override fun getNew(): DocTaskSettings = DocTaskSettings()

    /**
     * Every branch must consume exactly one value from the reader. Settings whose names never
     * appear keep whatever a new DocTaskSettings starts with.
     */
    override fun parseElement(from: JsonReader, to: DocTaskSettings, elementName: String) {
        when (elementName) {
            "is_require_enter_sn" -> to.isRequireEnterSn = from.readBooleanOrFalse()
            "is_verify_pack_on_server" -> to.isVerifyPackOnServer = from.readBooleanOrFalse()
            "group_sn_type" -> {
                // A null read and an id with no matching GroupSnType both fall back to NOT_GROUP,
                // so this branch never assigns null. The kit mode, cell grouping, manual quantity
                // mode and cell position branches use the same two-level fallback, each with its
                // own default.
                to.groupSnType =  from.readInt()?.let { GroupSnType.getById(it) ?: GroupSnType.NOT_GROUP } ?: GroupSnType.NOT_GROUP
            }
            "is_manual_quantity" -> to.isManualQuantity = from.readBooleanOrFalse()
            "sn_manual_quantity_mode" -> {
                to.snManualQuantityMode = from.readInt()?.let { SnManualQuantityMode.getById(it) ?: SnManualQuantityMode.DEFAULT } ?: SnManualQuantityMode.DEFAULT
            }
            "is_send_row_to_server" -> to.isSendRowToServer = from.readBooleanOrFalse()
            "is_get_cells_from_server" -> to.isGetCellsFromServer = from.readBooleanOrFalse()
            "use_tare_mode" -> {
                // Unlike the fallback branches, the getById result is assigned as returned, so any
                // handling of an unknown id lies in UseTareMode.getById. The other readIntOrZero
                // branches without an elvis work the same way.
                to.useTareMode = UseTareMode.getById(from.readIntOrZero())
            }
            "is_enter_to_commit" -> {
                to.isEnterToCommit = from.readBooleanOrFalse()
            }
            "use_kit_mode" -> {
                to.useKitMode = from.readInt()?.let { DocUseKitMode.getById(it) ?: DocUseKitMode.DISABLED } ?: DocUseKitMode.DISABLED
            }
            "limit_exceed_action" -> {
                to.limitExceedAction = LimitExceedAction.getById(from.readIntOrZero())
            }
            "is_check_pack_by_task" -> {
                to.isCheckPackByTask = from.readBooleanOrFalse()
            }
            "group_cell_type" -> {
                to.groupCellType = from.readInt()?.let { GroupCellType.getById(it) ?: GroupCellType.GROUP } ?: GroupCellType.GROUP
            }
            "is_check_cell_by_task" -> {
                to.isCheckCellByTask = from.readBooleanOrFalse()
            }
            "is_use_operation" -> {
                to.isUseOperation = from.readBooleanOrFalse()
            }
            "enter_cell_type" -> {
                to.enterCellType = EnterCellType.getById(from.readIntOrZero())
            }
            "task_place_exceed_action" -> {
                // An id with no matching PlaceQtyExceedAction defaults to ALLOW.
                to.taskPlaceQtyExceedAction = PlaceQtyExceedAction.getById(from.readIntOrZero()) ?: PlaceQtyExceedAction.ALLOW
            }
            "is_verify_row_on_server" -> {
                to.isVerifyRowOnServer = from.readBooleanOrFalse()
            }
            "row_task_replace_mode" -> {
                to.rowTaskReplaceMode = RowTaskReplaceMode.getById(from.readIntOrZero())
            }
            "sn_data_type" -> {
                to.snDataType = SnDataType.getById(from.readIntOrZero())
            }
            "art_scan_action" -> {
                to.artScanAction = ArtScanAction.getById(from.readIntOrZero())
            }
            "sn_rules" -> {
                // The nested value is parsed by a fresh JsonToSnRulesEntityMapper for each
                // occurrence. This branch does not skip the value, so it relies on map reading the
                // whole nested value from this reader.
                val rules = JsonToSnRulesEntityMapper().map(from)
                // If the nested mapper returns null, snMask and snIsExpYear are left unchanged. A
                // null mask is stored as an empty string.
                rules?.let {
                    to.snMask = it.mask ?: ""
                    to.snIsExpYear = it.isExpiredYear
                }
            }
            "is_handle_whole_cell" -> {
                to.isHandleWholeCell = from.readBooleanOrFalse()
            }
            "is_handle_whole_tare" -> {
                to.isHandleWholeTare = from.readBooleanOrFalse()
            }
            "print_label_mode" -> {
                to.printLabelMode = PrintLabelMode.getById(from.readIntOrZero())

            }
            "is_check_sn_by_task" -> {
                to.isCheckSnByTask = from.readBooleanOrFalse()
            }
            "use_cell_mode" -> {
                to.useCellMode = UseCell.getById(from.readIntOrZero())
            }
            "use_pack_mode" -> {
                // An unmatched pack mode id falls back to NOT_USE.
                to.usePackMode = UsePack.getById(from.readIntOrZero()) ?: UsePack.NOT_USE
            }
            "is_require_enter_pack_for_cell" -> {
                to.isRequireEnterPackForCell = from.readBooleanOrFalse()
            }
            "is_use_photo_fixation" -> {
                to.isUsePhotofixation = from.readBooleanOrFalse()
            }
            "enter_cell_position" -> {
                to.enterCellPosition = from.readInt()?.let { EnterCellPosition.getById(it) ?: EnterCellPosition.DEFAULT } ?: EnterCellPosition.DEFAULT
            }

            "use_sn_mode" -> {
                to.useSnMode = UseSN.getById(from.readIntOrZero())
            }
            "task_exceed_action" -> {
                to.taskExceedAction = TaskExceedAction.getById(from.readIntOrZero())
            }
            "is_use_unique_sn" -> {
                to.isUseUniqueSN = from.readBooleanOrFalse()
            }
            else -> from.skipValue()
        }
    }
}
