/*
 * Serializes one DocTaskSettings block; TemplateToRestJsonMapper calls it twice, for select and
 * for insert settings, so both nested objects share the same key set. Flags are copied unchanged
 * and mode settings are reduced to their value or id. The flat snMask and snIsExpYear fields are
 * regrouped into an SnRules object and nested as sn_rules through RestSnRulesMapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.remote.data.request.rest.SnRules
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class TemplatePartToRestJsonMapper : Mapper<DocTaskSettings, JSONObject> {
    override fun map(from: DocTaskSettings): JSONObject {
        val json = JSONObject()
        json.put("is_use_operation", from.isUseOperation)
        json.put("art_scan_action", from.artScanAction.value)
        json.put("task_exceed_action", from.taskExceedAction.value)
        json.put("limit_exceed_action", from.limitExceedAction.value)
        json.put("use_cell_mode", from.useCellMode.value)
        json.put("use_sn_mode", from.useSnMode.value)
        // sn_manual_quantity_mode, and later use_tare_mode, read id where the neighbouring modes
        // read value.
        json.put("sn_manual_quantity_mode", from.snManualQuantityMode.id)
        json.put("use_pack_mode", from.usePackMode.value)
        json.put("is_check_cell_by_task", from.isCheckCellByTask)
        json.put("is_check_sn_by_task", from.isCheckSnByTask)
        json.put("is_manual_quantity", from.isManualQuantity)
        json.put("is_enter_to_commit", from.isEnterToCommit)
        json.put("is_send_row_to_server", from.isSendRowToServer)
        json.put("is_verify_row_on_server", from.isVerifyRowOnServer)
        json.put("is_verify_pack_on_server", from.isVerifyPackOnServer)
        json.put("print_label_mode", from.printLabelMode.value)
        json.put("enter_cell_type", from.enterCellType.value)
        json.put("is_get_cells_from_server", from.isGetCellsFromServer)
        json.put("is_use_unique_sn", from.isUseUniqueSN)
        // The key spelling (photo_fixation) differs from the property (isUsePhotofixation); the
        // key is what the server sees.
        json.put("is_use_photo_fixation", from.isUsePhotofixation)
        json.put("use_tare_mode", from.useTareMode.id)
        json.put("is_handle_whole_tare", from.isHandleWholeTare)
        json.put("is_handle_whole_cell", from.isHandleWholeCell)
        json.put("is_require_enter_sn", from.isRequireEnterSn)
        json.put("is_check_pack_by_task", from.isCheckPackByTask)
        json.put("sn_data_type", from.snDataType.value)

        // mapping sn rules
        val mapper = RestSnRulesMapper()
        // A new SnRules is filled on each call, so sn_rules is always present; any null inner
        // value is simply left out of that nested object by org.json.
        val snRulesDto = SnRules()
        snRulesDto.mask = from.snMask
        snRulesDto.isExpiredYear = from.snIsExpYear
        json.put("sn_rules", mapper.map(snRulesDto))

        json.put("is_require_enter_pack_for_cell", from.isRequireEnterPackForCell)
        return json
    }
}
