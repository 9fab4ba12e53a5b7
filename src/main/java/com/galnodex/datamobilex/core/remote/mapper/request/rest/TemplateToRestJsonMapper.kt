/*
 * Builds the full REST JSON for a Template: a long run of top-level scalar keys followed by five
 * nested objects from the sibling mappers for select settings, insert settings, Egais fields,
 * marking and favorites. Mode and action settings are reduced to value, id or code, and
 * additionalFormsSettings is flattened into top-level keys instead of nested. Each call builds
 * fresh child mappers; the shown ones keep no fields, so one instance can be reused across
 * templates.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class TemplateToRestJsonMapper : Mapper<Template, JSONObject> {
    override fun map(from: Template): JSONObject {
        val json = JSONObject()
        json.put("id", from.id)
        // Key names do not always follow property names: isMark goes out as is_deleted and
        // docCreateMode as create_mode, so renaming a property does not rename its key.
        json.put("is_deleted", from.isMark)
        json.put("name", from.name)
        json.put("description", from.description)
        json.put("is_allow_create_on_device", from.isAllowCreateOnDevice)
        json.put("create_mode", from.docCreateMode)
        json.put("is_warehouse_required", from.isWarehouseRequired)
        json.put("is_client_required", from.isClientRequired)
        json.put("is_load_arts_with_doc", from.isLoadArtsWithDoc)
        json.put("is_load_rows_on_open_doc", from.isLoadRowsOnOpenDoc)
        json.put("is_disable_manual_change_client", from.isDisableManualChangeClient)
        json.put("is_disable_reader_change_client", from.isDisableReaderChangeClient)
        json.put("is_disable_manual_change_warehouse", from.isDisableManualChangeWarehouse)
        // The reader-track keys reverse the word order of their properties, for example
        // isUseReaderTrack1 becomes is_reader_track_1_use.
        json.put("is_reader_track_1_use", from.isUseReaderTrack1)
        json.put("is_reader_track_2_use", from.isUseReaderTrack2)
        json.put("is_reader_track_3_use", from.isUseReaderTrack3)
        json.put("pack_list_generate_mode", from.packListGenerateMode.value)
        json.put("is_use_barcode_templates", from.isUseBarcodeTemplates)
        json.put("is_use_select_log_as_insert_task", from.isUseSelectLogAsInsertTask)
        json.put("unload_incorrect_doc_action", from.unloadIncorrectDocAction.value)
        json.put("unload_incorrect_doc_option", from.unloadIncorrectDocOption.value)
        // This key reads id, while the two unload keys above read value.
        json.put("unload_incorrect_place_doc_action", from.unloadIncorrectPlaceDocAction.id)
        json.put("is_scan_art_again", from.isScanArtAgain)
        json.put("is_use_all_barcodes", from.isUseAllBarcodes)
        json.put("is_unload_completed_child_doc", from.isUnloadCompletedChildDoc)
        json.put("is_unload_completed_doc", from.isUnloadCompletedDoc)
        json.put("required_pack_qty", from.requiredPackQty)
        json.put("is_use_second_warehouse", from.isUseSecondWarehouse)
        json.put("is_multi_sn_logic", from.isMultiSnLogic)
        json.put("dest_template_id", from.destTemplateId)
        json.put("is_notify_getting_doc", from.isNotifyGettingDoc)
        json.put("is_manual_apply_cell", from.isManualApplyCell)
        json.put("is_manual_apply_art", from.isManualApplyArt)
        // The three additional-forms flags are lifted from additionalFormsSettings into top-level
        // keys, not a nested object.
        json.put("is_use_additional_forms", from.additionalFormsSettings.isUseAdditionalForms)
        json.put("is_update_forms_from_server", from.additionalFormsSettings.isUpdateFormsFromServer)
        json.put("is_group_selection_forms", from.additionalFormsSettings.isGroupSelectionForms)
        json.put("is_can_skip_pack", from.isCanSkipPack)
        json.put("is_get_sn_list_from_server", from.isGetSnListFromServer)
        json.put("is_delete_left_task_qty", from.isDeleteLeftTaskQty)
        json.put("new_art_action", from.newArtAction.value)
        json.put("is_from_select_to_insert_art_by_art", from.isFromSelectToInsertArtByArt)
        json.put("unique_barcode_mode", from.uniqueBarcodeMode.id)
        json.put("is_multi_doc", from.isMultiDoc)
        json.put("multi_doc_timeout", from.multiDocTimeout)
        json.put("is_play_multi_doc_sound", from.isPlayMultiDocSound)
        json.put("online_arts_catalog", from.onlineArtsCatalog)
        json.put("search_barcode_priority", from.searchBarcodePriority.value)
        // process_id is filled from processType.code, so the key says id while the value is the
        // type's code.
        json.put("process_id", from.processType.code)
        json.put("selective_check_pack_mode", from.selectiveCheckPackMode.id)
        // The same isCheckUnitTask value is also written inside the egais object by
        // TemplateEgaisToRestJsonMapper.
        json.put("is_check_unit_task", from.isCheckUnitTask)
        json.put("is_load_doc_logs", from.isLoadDocLogs)
        // select and insert run the same part mapper on different settings, so their nested
        // objects have identical keys and differ only in values.
        json.put("select", TemplatePartToRestJsonMapper().map(from.selectSettings))
        json.put("insert", TemplatePartToRestJsonMapper().map(from.insertSettings))
        // The Egais mapper receives the whole Template, because its fields sit directly on
        // Template rather than in a settings object.
        json.put("egais", TemplateEgaisToRestJsonMapper().map(from))
        json.put("marking", TemplateMarkToRestJsonMapper().map(from.markingSettings))
        // TemplateFavoriteToRestJsonMapper leaves out actions and operation when they are null, so
        // this nested object can be empty.
        json.put("favorite", TemplateFavoriteToRestJsonMapper().map(from.favorite))
        return json
    }
}
