/*
 * Turns the server's JSON description of a document template into a Template: getNew supplies the
 * empty object, and parseElement handles one element name per call, reading its value into the
 * matching field. Nested objects go to their own settings mappers, whose results are either stored
 * whole or, for EGAIS, copied field by field onto the Template. Unknown keys are skipped, and a
 * key that appears twice simply overwrites the earlier value.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.UniqueBarcode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.ext.readStringArrayOrEmpty
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

class JsonToTemplateMapper : JsonToEntityMapper<Template>() {
    override fun getNew() = Template()

    /**
     * Each branch must consume exactly one JSON value, by reading or skipping it, so that the
     * JsonReader is left on the next name. A branch that consumed nothing would put every
     * following key out of step.
     */
    override fun parseElement(from: JsonReader, to: Template, elementName: String) {
        // Enum keys follow two patterns: selective_check_pack_mode,
        // unload_incorrect_place_doc_action and online_arts_catalog fall back to NOT_CHECK, ALLOW
        // and NOT_USE when their lookup finds nothing, while the other enum keys store the lookup
        // result directly. Strings differ too: name, id and dest_template_id use
        // readStringOrEmpty, but description uses readString.
        when (elementName) {
            "is_use_barcode_templates" -> {
                to.isUseBarcodeTemplates = from.readBooleanOrFalse()
            }

            "egais" -> {
                // EGAIS settings are parsed into a separate object and then copied onto flat
                // Template fields. When the nested mapper returns null, the apply block is skipped
                // and all ten fields keep their current values.
                JsonToTemplateEgaisSettingsMapper().map(from)?.apply {
                    to.isUseEgais = isUseEgais
                    to.enterDataMatrixMode = enterDataMatrixMode
                    to.isUseBottlingDate = isUseBottlingDate
                    to.isEgaisCompare = isEgaisCompare
                    to.enterPDF417BarcodeMode = enterPDF417BarcodeMode
                    to.isCheckEgaisMarkOnServer = isCheckEgaisMarkOnServer
                    to.egaisVersion = egaisVersion
                    to.isUseBlankA = isUseBlankA
                    to.isUseBlankB = isUseBlankB
                    to.isGetBottlingDateFromServer = isGetBottlingDateFromServer
                }
            }

            "marking" -> {
                // A new sub-mapper is built for each nested object, and its result replaces
                // markingSettings as a whole. A null result leaves the existing settings
                // untouched, and the favorite branch below works the same way.
                JsonToTemplateMarkSettingsMapper().map(from)?.apply { to.markingSettings = this }
            }

            "favorite" -> {
                JsonToTemplateFavoriteSettingsMapper().map(from)?.apply { to.favorite = this }
            }

            "multi_doc_timeout" -> {
                // A zero timeout falls back to 10
                val multiDocTimeout = from.readIntOrZero()
                // Only exactly zero is replaced: 0 becomes 10, 30 stays 30, and a negative value
                // such as -5 is stored unchanged.
                to.multiDocTimeout = if (multiDocTimeout == 0) 10 else multiDocTimeout
            }

            "insert" -> {
                // Insert and select use the same part-settings mapper type but separate instances
                // and separate Template fields, so each key fills only its own settings.
                JsonToTemplatePartSettingsMapper().map(from)?.apply { to.insertSettings = this }
            }

            "select" -> {
                JsonToTemplatePartSettingsMapper().map(from)?.apply { to.selectSettings = this }
            }

            "is_multi_doc" -> {
                // is_multi_doc is read independently of multi_doc_timeout, so the timeout fallback
                // above does not depend on this flag.
                to.isMultiDoc = from.readBooleanOrFalse()
            }

            "roles" -> to.roles = from.readStringArrayOrEmpty()

            "name" -> to.name = from.readStringOrEmpty()
            "id" -> to.id = from.readStringOrEmpty()
            "dest_template_id" -> to.destTemplateId = from.readStringOrEmpty()
            "description" -> to.description = from.readString()
            "is_warehouse_required" -> to.isWarehouseRequired =
                from.readBooleanOrFalse()

            "is_client_required" -> to.isClientRequired = from.readBooleanOrFalse()
            "is_use_all_barcodes" -> to.isUseAllBarcodes = from.readBooleanOrFalse()

            "is_scan_art_again" -> to.isScanArtAgain = from.readBooleanOrFalse()
            "is_unload_completed_doc" -> to.isUnloadCompletedDoc = from.readBooleanOrFalse()
            "is_unload_completed_child_doc" -> to.isUnloadCompletedChildDoc =
                from.readBooleanOrFalse()

            "is_can_skip_pack" -> to.isCanSkipPack = from.readBooleanOrFalse()

            "selective_check_pack_mode" -> to.selectiveCheckPackMode =
                SelectiveCheckPackMode.getByCode(from.readIntOrZero())
                    ?: SelectiveCheckPackMode.NOT_CHECK

            "unload_incorrect_doc_option" -> to.unloadIncorrectDocOption =
                UnloadIncorrectDocOption.getById(from.readIntOrZero())

            "unload_incorrect_place_doc_action" -> to.unloadIncorrectPlaceDocAction =
                UnloadIncorrectPlaceDoc.getById(from.readIntOrZero()) ?: UnloadIncorrectPlaceDoc.ALLOW

            "unload_incorrect_doc_action" -> to.unloadIncorrectDocAction =
                UnloadIncorrectDoc.getById(from.readIntOrZero())

            "new_art_action" -> to.newArtAction =
                OnNewArt.getById(from.readIntOrZero())

            "search_barcode_priority" -> to.searchBarcodePriority =
                SearchBarcodePriority.getByValue(from.readIntOrZero())

            "process_id" -> to.processType = ProcessType.getByCode(from.readIntOrZero())

            "is_disable_manual_change_client" ->
                to.isDisableManualChangeClient = from.readBooleanOrFalse()

            "is_disable_manual_change_warehouse" ->
                to.isDisableManualChangeWarehouse = from.readBooleanOrFalse()

            "is_disable_reader_change_client" ->
                to.isDisableReaderChangeClient = from.readBooleanOrFalse()

            "is_load_doc_logs" -> {
                to.isLoadDocLogs = from.readBooleanOrFalse()
            }

            "pack_list_generate_mode" -> {
                to.packListGenerateMode = PackListGenerateMode.getByValue(from.readIntOrZero())
            }

            "is_check_unit_task" -> {
                to.isCheckUnitTask = from.readBooleanOrFalse()
            }

            "is_notify_getting_doc" -> {
                to.isNotifyGettingDoc = from.readBooleanOrFalse()
            }

            "is_use_second_warehouse" -> {
                to.isUseSecondWarehouse = from.readBooleanOrFalse()
            }

            "is_allow_create_on_device" -> {
                to.isAllowCreateOnDevice = from.readBooleanOrFalse()
            }

            "create_mode" -> {
                // create_mode is read as an id into docCreateMode, and nothing here ties it to
                // is_allow_create_on_device, so the two keys are stored independently.
                to.docCreateMode = DocCreateMode.getById(from.readIntOrZero())
            }

            "is_load_rows_on_open_doc" -> {
                to.isLoadRowsOnOpenDoc = from.readBooleanOrFalse()
            }

            "is_reader_track_1_use" -> to.isUseReaderTrack1 =
                from.readBooleanOrFalse()

            "is_reader_track_2_use" -> to.isUseReaderTrack2 =
                from.readBooleanOrFalse()

            "is_reader_track_3_use" -> to.isUseReaderTrack3 =
                from.readBooleanOrFalse()

            "online_arts_catalog" -> to.onlineArtsCatalog =
                OnlineArtsCatalog.getById(from.readIntOrZero()) ?: OnlineArtsCatalog.NOT_USE

            "is_from_select_to_insert_art_by_art" -> to.isFromSelectToInsertArtByArt =
                from.readBooleanOrFalse()

            "is_check_remaining_expiration_date" -> to.isCheckRemainingExpirationDate =
                from.readBooleanOrFalse()

            "is_load_arts_with_doc" -> to.isLoadArtsWithDoc =
                from.readBooleanOrFalse()

            "is_manual_apply_art" -> to.isManualApplyArt = from.readBooleanOrFalse()
            "is_manual_apply_cell" -> to.isManualApplyCell =
                from.readBooleanOrFalse()

            "unique_barcode_mode" -> {
                to.uniqueBarcodeMode = UniqueBarcode.getById(from.readIntOrZero())
            }

            "is_deleted" -> {
                // The is_deleted key is stored in the isMark field, not in a field named after
                // deletion.
                to.isMark = from.readBooleanOrFalse()
            }

            "is_get_sn_list_from_server" -> {
                to.isGetSnListFromServer = from.readBooleanOrFalse()
            }

            "is_use_select_log_as_insert_task" -> {
                to.isUseSelectLogAsInsertTask = from.readBooleanOrFalse()
            }

            "is_multi_sn_logic" -> {
                to.isMultiSnLogic = from.readBooleanOrFalse()
            }

            "is_play_multi_doc_sound" -> {
                to.isPlayMultiDocSound = from.readBooleanOrFalse()
            }

            "is_use_additional_forms" -> {
                // These three keys write into the additionalFormsSettings object the Template
                // already holds, not into a parsed sub-object. They may therefore arrive in any
                // order, and each changes only its own flag.
                to.additionalFormsSettings.isUseAdditionalForms = from.readBooleanOrFalse()
            }

            "is_group_selection_forms" -> {
                to.additionalFormsSettings.isGroupSelectionForms = from.readBooleanOrFalse()
            }

            "is_update_forms_from_server" -> {
                to.additionalFormsSettings.isUpdateFormsFromServer = from.readBooleanOrFalse()
            }

            "required_pack_qty" -> {
                // Stored as read, with no fallback like the one multi_doc_timeout has, so a zero
                // here stays zero.
                to.requiredPackQty = from.readIntOrZero()
            }

            "is_delete_left_task_qty" -> {
                to.isDeleteLeftTaskQty = from.readBooleanOrFalse()
            }

            else -> {
                // skipValue passes over the whole value, nested objects and arrays included, so a
                // new server key of any shape is ignored without breaking the parse.
                from.skipValue()
            }
        }
    }
}
