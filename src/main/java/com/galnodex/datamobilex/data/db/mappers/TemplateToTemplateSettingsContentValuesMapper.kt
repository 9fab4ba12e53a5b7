/*
 * Flattens the document-level settings of a TemplateEntity into one ContentValues row keyed by
 * template_id and docOutId. Most values come straight off the entity. markingSettings,
 * additionalFormsSettings and favorite are nested objects whose fields are spread into columns of
 * the same row. Enums are stored by value, id or code depending on the column. The allowed-status
 * list and the favorite actions are turned into JSON strings, and missing favorites become null
 * columns.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.mappers.template.settings.favorite.action.DocFavoriteActionsToJsonMapper
import com.galnodex.datamobilex.domain.entities.TemplateEntity

/**
 * docOutId stays fixed for the mapper's lifetime and is written as doc_out_id on every row it
 * builds. Passing null stores a null column.
 */
class TemplateToTemplateSettingsContentValuesMapper(private val docOutId: String?) :
    BaseEntityToContentValuesMapper<TemplateEntity>() {
    override fun map(from: TemplateEntity): ContentValues {
        // template and from are the same object, and later lines read through either name.
        val template = from
        return ContentValues().apply {
            put("template_id", template.id)
            put("doc_out_id", docOutId)
            put(
                "is_allow_create_on_device",
                from.isAllowCreateOnDevice
            )
            // create_mode stores the id of docCreateMode, not its value, so a reader must decode
            // it by id.
            put("create_mode", from.docCreateMode.id)
            put("is_warehouse_required", from.isWarehouseRequired)
            put("is_client_required", from.isClientRequired)
            put("is_load_arts_with_doc", from.isLoadArtsWithDoc)
            put("is_load_rows_on_open_doc", from.isLoadRowsOnOpenDoc)
            put(
                "is_use_barcode_templates",
                from.isUseBarcodeTemplates
            )
            put(
                "is_use_select_log_as_insert_task",
                from.isUseSelectLogAsInsertTask
            )
            put(
                "pack_list_generate_mode",
                from.packListGenerateMode.value
            )
            put(
                "unload_incorrect_doc_action",
                from.unloadIncorrectDocAction.value
            )
            put(
                "unload_incorrect_doc_option",
                from.unloadIncorrectDocOption.value
            )
            // The unload-incorrect columns mix encodings: the doc action and doc option store
            // value, while the place doc action stores id.
            put(
                "unload_incorrect_place_doc_action",
                from.unloadIncorrectPlaceDocAction.id
            )
            put("is_use_all_barcodes", from.isUseAllBarcodes)
            put(
                "search_barcode_priority",
                from.searchBarcodePriority.value
            )
            put("is_scan_art_again", from.isScanArtAgain)
            put(
                "is_disable_manual_change_client",
                from.isDisableManualChangeClient
            )
            put(
                "is_disable_reader_change_client",
                from.isDisableReaderChangeClient
            )
            put(
                "is_disable_manual_change_warehouse",
                from.isDisableManualChangeWarehouse
            )
            // Each of the three reader-track columns maps to the property with the same number,
            // although the word order in the names differs.
            put(
                "is_reader_track_1_use",
                from.isUseReaderTrack1
            )
            put(
                "is_reader_track_2_use",
                from.isUseReaderTrack2
            )
            put(
                "is_reader_track_3_use",
                from.isUseReaderTrack3
            )
            put("new_art_action", from.newArtAction.value)
            put(
                "is_from_select_to_insert_art_by_art",
                from.isFromSelectToInsertArtByArt
            )
            put("unique_barcode_mode", from.uniqueBarcodeMode.id)
            put("is_multi_doc", from.isMultiDoc)
            // multi_doc_timeout is copied unchanged, and map applies no unit conversion or bounds
            // to it.
            put("multi_doc_timeout", from.multiDocTimeout)
            put("is_play_multi_doc_sound", from.isPlayMultiDocSound)
            // The egais-prefixed columns come from top-level entity properties, and is_egais_doc
            // is filled from isUseEgais.
            put("is_egais_doc", from.isUseEgais)
            put(
                "egais_enter_data_matrix_mode",
                from.enterDataMatrixMode.value
            )
            put("egais_is_use_bottling_date", from.isUseBottlingDate)
            put(
                "egais_enter_pdf417_barcode_mode",
                from.enterPDF417BarcodeMode.value
            )
            put("egais_is_compare", from.isEgaisCompare)
            put(
                "egais_is_check_egais_mark_on_server",
                from.isCheckEgaisMarkOnServer
            )
            put("egais_version", from.egaisVersion.value)
            put("egais_is_use_blank_a", from.isUseBlankA)
            put("egais_is_use_blank_b", from.isUseBlankB)
            put(
                "egais_is_get_bottling_date_from_server",
                from.isGetBottlingDateFromServer
            )
            put("online_arts_catalog", from.onlineArtsCatalog.id)
            // Columns with the marking prefix mostly read from the nested markingSettings object.
            // marking_is_scan_km_only further down is an exception and reads the top-level
            // isScanKmOnly.
            put("is_marking_doc", from.markingSettings.isMarkingsDoc)
            put(
                "marking_check_task_mode",
                from.markingSettings.checkTaskMode.value
            )
            put("is_notify_getting_doc", from.isNotifyGettingDoc)
            put("is_manual_apply_cell", from.isManualApplyCell)
            put("is_manual_apply_art", from.isManualApplyArt)
            put(
                "marking_ean_scan_type",
                from.markingSettings.eanScanType.value
            )
            put(
                "marking_is_ean_equals_gtin",
                from.markingSettings.isEanEqualsGtin
            )
            put(
                "marking_is_search_by_km",
                from.markingSettings.isSearchByKM
            )
            put(
                "marking_is_only_mark_art",
                from.markingSettings.isOnlyMarkArt
            )
            // The three forms columns read from additionalFormsSettings, and their names carry no
            // prefix.
            put(
                "is_use_additional_forms",
                from.additionalFormsSettings.isUseAdditionalForms
            )
            put(
                "is_update_forms_from_server",
                from.additionalFormsSettings.isUpdateFormsFromServer
            )
            put(
                "is_group_selection_forms",
                from.additionalFormsSettings.isGroupSelectionForms
            )
            put("is_delete_left_task_qty", from.isDeleteLeftTaskQty)
            put("is_fast_scan_mode", from.isFastScanMode)
            put("is_use_user_filters", from.isUseUserFilters)
            put("marking_is_scan_km_only", from.isScanKmOnly)
            put(
                "is_unload_completed_child_doc",
                from.isUnloadCompletedChildDoc
            )
            put("is_unload_completed_doc", from.isUnloadCompletedDoc)
            put(
                "is_get_sn_list_from_server",
                from.isGetSnListFromServer
            )
            put(
                "is_use_second_warehouse",
                from.isUseSecondWarehouse
            )
            // required_pack_qty is copied unchanged, and map does not check its range.
            put("required_pack_qty", from.requiredPackQty)
            put("is_can_skip_pack", from.isCanSkipPack)
            put(
                "marking_check_km_owner_action",
                from.markingSettings.checkKmOwnerAction.value
            )
            put(
                "marking_check_km_status_action",
                from.markingSettings.checkKmStatusAction.value
            )
            // JsonUtils turns the allowed-status list into a JSON array string, so the column
            // holds text that a reader must parse back into a list.
            put(
                "marking_allowed_statuses",
                JsonUtils.markStatusListToJsonArrayString(from.markingSettings.allowedStatuses)
            )
            put(
                "marking_without_km_enter_type",
                from.markingSettings.withoutKmEnterType.value
            )
            put(
                "marking_sn_source",
                from.markingSettings.snSource.id
            )
            put(
                "marking_check_ki_source",
                from.markingSettings.checkKiSource.id
            )
            put("is_multi_sn_logic", from.isMultiSnLogic)
            // process_type is the only column here that is stored through a code property.
            put(
                "process_type",
                from.processType.code
            )
            put(
                "selective_check_pack_mode",
                from.selectiveCheckPackMode.id
            )
            put(
                "is_check_unit_task",
                from.isCheckUnitTask
            )
            put("is_load_doc_logs", from.isLoadDocLogs)
            // The settings row shares the template's update time, the same value that the template
            // and part-settings mappers write.
            put(DbTemplateSettingsConst.UPDATED_AT, from.updatedAt)
            put(
                "is_check_remaining_expiration_date",
                from.isCheckRemainingExpirationDate
            )
            // use_osu_mode stores an id, while need_confirm_km is a plain flag. Both come from
            // markingSettings.
            put("use_osu_mode", from.markingSettings.useOsuMode.id)
            put("need_confirm_km", from.markingSettings.needConfirmKm)
            // Favorite actions are stored as JSON, null when not set
            put(
                "favorite_actions",
                from.favorite.actions?.let { DocFavoriteActionsToJsonMapper().map(it).toString() }
            )
            // The favorite actions above are serialized by a new DocFavoriteActionsToJsonMapper on
            // each call and stored via toString. A missing operation likewise yields a null
            // favorite_operation, and otherwise its id is stored.
            put(
                "favorite_operation",
                from.favorite.operation?.id
            )
        }
    }

}
