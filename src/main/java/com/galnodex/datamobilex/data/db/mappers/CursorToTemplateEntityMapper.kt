/*
 * Turns one database row of a document template into a TemplateEntity, field by field, reading
 * each column by name through the cursor extension helpers. Plain flags, numbers and strings are
 * copied straight onto the entity. Enum settings are decoded in two ways: some by ordinal index
 * into the enum's constants, others by a lookup such as getById, often with a default. Select-mode
 * and insert-mode settings come from column pairs with matching _select and _insert suffixes, and
 * marking and additional-form options fill their own nested settings objects. The base class then
 * reads the timestamp columns onto the same entity.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellPosition
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.enums.MarkingCheckTask
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.SnManualQuantityMode
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UniqueBarcode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.TemplateEntity

/**
 * Holds no state of its own, so one instance can map any number of rows; shared behaviour such as
 * readTimeStampFields comes from CursorToBaseEntityMapper.
 */
class CursorToTemplateEntityMapper : CursorToBaseEntityMapper<TemplateEntity>() {

    /**
     * Reads only the row the cursor is currently on and never moves it, so the caller must
     * position the cursor before each call. Each column named below must be in the result set,
     * since every value is looked up by column name.
     */
    override fun map(cursor: Cursor): TemplateEntity {
        // Starts from a fresh entity so no value carries over from an earlier row; the nested
        // settings objects filled further down are the ones this constructor creates.
        val result = TemplateEntity()

        // Identity and display text come first; they are strings taken exactly as the helper
        // returns them.
        result.id = cursor.getStringValue("id")
        result.name = cursor.getStringValue("name")
        result.description = cursor.getStringValue("description")
        result.isAllowCreateOnDevice = cursor.getBooleanValue("is_allow_create_on_device")
        // Decoded by id lookup with no fallback, so whatever DocCreateMode.getById yields for an
        // unknown code is stored unchanged.
        result.docCreateMode =
            DocCreateMode.getById(cursor.getIntValue("create_mode"))
        result.isWarehouseRequired = cursor.getBooleanValue("is_warehouse_required")
        result.isClientRequired = cursor.getBooleanValue("is_client_required")
        result.isLoadArtsWithDoc = cursor.getBooleanValue("is_load_arts_with_doc")
        result.isLoadRowsOnOpenDoc = cursor.getBooleanValue("is_load_rows_on_open_doc")
        result.isDisableManualChangeClient =
            cursor.getBooleanValue("is_disable_manual_change_client")
        result.isDisableReaderChangeClient =
            cursor.getBooleanValue("is_disable_reader_change_client")
        result.isDisableManualChangeWarehouse =
            cursor.getBooleanValue("is_disable_manual_change_warehouse")

        // Column names put "use" last while the properties put it first, for example
        // "is_reader_track_2_use" feeds isUseReaderTrack2, so a name search in one form will not
        // find the other.
        result.isUseReaderTrack1 = cursor.getBooleanValue("is_reader_track_1_use")
        result.isUseReaderTrack2  = cursor.getBooleanValue("is_reader_track_2_use")
        result.isUseReaderTrack3 = cursor.getBooleanValue("is_reader_track_3_use")

        // Like SearchBarcodePriority below, this goes through getByValue with no default, so the
        // stored number is matched by that lookup and not by position.
        result.packListGenerateMode =
            PackListGenerateMode.getByValue(cursor.getIntValue("pack_list_generate_mode"))
        result.isUseBarcodeTemplates = cursor.getBooleanValue("is_use_barcode_templates")
        result.isUseSelectLogAsInsertTask =
            cursor.getBooleanValue("is_use_select_log_as_insert_task")
        // Ordinal decoding: the stored int is an index into the enum's constants in declaration
        // order, so a stored 1 selects UnloadIncorrectDoc.entries[1], the second constant. The
        // stored value must lie between 0 and the constant count minus one, or the list index
        // throws, and reordering or inserting constants changes what existing rows mean. The same
        // holds for every entries[...] and values()[...] read in this method.
        result.unloadIncorrectDocAction =
            UnloadIncorrectDoc.entries[cursor.getIntValue("unload_incorrect_doc_action")]
        result.unloadIncorrectDocOption =
            UnloadIncorrectDocOption.entries[cursor.getIntValue("unload_incorrect_doc_option")]
        result.unloadIncorrectPlaceDocAction =
            UnloadIncorrectPlaceDoc.entries[cursor.getIntValue("unload_incorrect_place_doc_action")]
        result.isScanArtAgain = cursor.getBooleanValue("is_scan_art_again")
        result.isUseAllBarcodes = cursor.getBooleanValue("is_use_all_barcodes")
        result.searchBarcodePriority =
            SearchBarcodePriority.getByValue(cursor.getIntValue("search_barcode_priority"))
        // A stored 0 picks the first declared OnNewArt constant, a stored 2 the third.
        result.newArtAction =
            OnNewArt.entries[cursor.getIntValue("new_art_action")]
        result.isFromSelectToInsertArtByArt =
            cursor.getBooleanValue("is_from_select_to_insert_art_by_art")
        result.uniqueBarcodeMode =
            UniqueBarcode.getById(cursor.getIntValue("unique_barcode_mode"))
        result.isMultiDoc = cursor.getBooleanValue("is_multi_doc")
        result.isPlayMultiDocSound = cursor.getBooleanValue("is_play_multi_doc_sound")
        // Copied as a raw int with no unit conversion or range check here.
        result.multiDocTimeout = cursor.getIntValue("multi_doc_timeout")
        // The EGAIS switch comes from "is_egais_doc", while the options that follow all carry the
        // "egais_" prefix.
        result.isUseEgais = cursor.getBooleanValue("is_egais_doc")
        result.enterDataMatrixMode =
            EnterDataMatrixMode.entries[cursor.getIntValue("egais_enter_data_matrix_mode")]
        result.isUseBottlingDate = cursor.getBooleanValue("egais_is_use_bottling_date")
        result.isEgaisCompare = cursor.getBooleanValue("egais_is_compare")
        result.enterPDF417BarcodeMode =
            EnterPDF417.entries[cursor.getIntValue("egais_enter_pdf417_barcode_mode")]
        result.isCheckEgaisMarkOnServer =
            cursor.getBooleanValue("egais_is_check_egais_mark_on_server")
        result.egaisVersion =
            EgaisVersion.entries[cursor.getIntValue("egais_version")]
        result.isUseBlankA = cursor.getBooleanValue("egais_is_use_blank_a")
        result.isUseBlankB = cursor.getBooleanValue("egais_is_use_blank_b")
        result.isGetBottlingDateFromServer =
            cursor.getBooleanValue("egais_is_get_bottling_date_from_server")
        // If getById finds no match for the stored id, the catalogue falls back to NOT_USE, so an
        // unknown code never leaves this property null.
        result.onlineArtsCatalog =
            OnlineArtsCatalog.getById(cursor.getIntValue("online_arts_catalog"))
                ?: OnlineArtsCatalog.NOT_USE

        result.isNotifyGettingDoc = cursor.getBooleanValue("is_notify_getting_doc")
        result.isManualApplyCell = cursor.getBooleanValue("is_manual_apply_cell")
        result.isManualApplyArt = cursor.getBooleanValue("is_manual_apply_art")
        result.isDeleteLeftTaskQty = cursor.getBooleanValue("is_delete_left_task_qty")
        result.isFastScanMode = cursor.getBooleanValue("is_fast_scan_mode")

        result.isUseUserFilters = cursor.getBooleanValue("is_use_user_filters")

        // Set on the entity itself even though the column has the "marking_" prefix; the other
        // marking columns go into markingSettings further down.
        result.isScanKmOnly = cursor.getBooleanValue("marking_is_scan_km_only")

        result.isCanSkipPack = cursor.getBooleanValue("is_can_skip_pack")
        result.isMultiSnLogic = cursor.getBooleanValue("is_multi_sn_logic")
        result.requiredPackQty = cursor.getIntValue("required_pack_qty")
        result.isUnloadCompletedChildDoc =
            cursor.getBooleanValue("is_unload_completed_child_doc")
        result.isUnloadCompletedDoc = cursor.getBooleanValue("is_unload_completed_doc")


        result.isGetSnListFromServer =
            cursor.getBooleanValue("is_get_sn_list_from_server")
        result.isUseSecondWarehouse =
            cursor.getBooleanValue("is_use_second_warehouse")
        // Decoded by getByCode with no default, unlike SelectiveCheckPackMode just below, which
        // falls back to NOT_CHECK when its lookup gives null.
        result.processType = ProcessType.getByCode(
            cursor.getIntValue("process_type")
        )
        result.selectiveCheckPackMode = SelectiveCheckPackMode.getByCode(
            cursor.getIntValue("selective_check_pack_mode")
        ) ?: SelectiveCheckPackMode.NOT_CHECK


        result.isCheckRemainingExpirationDate =
            cursor.getBooleanValue("is_check_remaining_expiration_date")

        result.isCheckUnitTask =
            cursor.getBooleanValue("is_check_unit_task")

        result.isLoadDocLogs =
            cursor.getBooleanValue("is_load_doc_logs")

        // Fills the select-mode settings from columns ending in "_select". The insert block below
        // reads the same properties from "_insert" columns in the same order, so any column added
        // or renamed here needs its twin there.
        result.selectSettings.apply {
            isUseOperation =
                cursor.getBooleanValue("is_use_operation_select")
            artScanAction =
                ArtScanAction.entries[cursor.getIntValue("art_scan_action_select")]
            taskExceedAction =
                TaskExceedAction.entries[cursor.getIntValue("task_exceed_action_select")]
            limitExceedAction =
                LimitExceedAction.entries[cursor.getIntValue("limit_exceed_action_select")]
            useCellMode =
                UseCell.entries[cursor.getIntValue("use_cell_mode_select")]
            useSnMode = UseSN.entries[cursor.getIntValue("use_sn_mode_select")]
            // The column may hold NULL; getIntOrNullValue then gives null, the lookup is skipped
            // and DEFAULT is used. The same elvis also catches a null result from getById for an
            // id it does not know.
            snManualQuantityMode = cursor.getIntOrNullValue("sn_manual_quantity_mode_select")
                ?.let { SnManualQuantityMode.getById(it) } ?: SnManualQuantityMode.DEFAULT
            usePackMode =
                UsePack.entries[cursor.getIntValue("use_pack_mode_select")]
            isCheckPackByTask =
                cursor.getBooleanValue("is_check_pack_by_task_select")
            isCheckCellByTask =
                cursor.getBooleanValue("is_check_cell_by_task_select")
            isCheckSnByTask =
                cursor.getBooleanValue("is_check_sn_by_task_select")
            isManualQuantity =
                cursor.getBooleanValue("is_manual_quantity_select")
            isEnterToCommit =
                cursor.getBooleanValue("is_enter_to_commit_select")
            isSendRowToServer =
                cursor.getBooleanValue("is_send_row_to_server_select")
            isVerifyRowOnServer =
                cursor.getBooleanValue("is_verify_row_on_server_select")
            isVerifyPackOnServer =
                cursor.getBooleanValue("is_verify_pack_on_server_select")
            isRequireEnterPackForCell =
                cursor.getBooleanValue("is_require_enter_pack_for_cell_select")
            printLabelMode =
                PrintLabelMode.entries[cursor.getIntValue("print_label_mode_select")]
            enterCellType =
                EnterCellType.entries[cursor.getIntValue("enter_cell_type_select")]
            filterType =
                DMDocFilters.entries[cursor.getIntValue("filter_type_select")]
            isGetCellsFromServer =
                cursor.getBooleanValue("is_get_cells_from_server_select")
            isUseUniqueSN =
                cursor.getBooleanValue("is_use_unique_sn_select")
            // The property is spelled isUsePhotofixation while the column says "photo_fixation".
            isUsePhotofixation =
                cursor.getBooleanValue("is_use_photo_fixation_select")
            isHandleWholeCell =
                cursor.getBooleanValue("is_handle_whole_cell_select")
            isRequireEnterSn =
                cursor.getBooleanValue("is_require_enter_sn_select")
            // The serial-number data type is decoded by ordinal, while the mask and length limits
            // after it are plain values.
            snDataType = SnDataType.entries[cursor.getIntValue("sn_data_type_select")]
            snMask = cursor.getStringValue("sn_mask_select")
            snIsExpYear = cursor.getBooleanValue("sn_is_exp_year_select")
            // Minimum and maximum length are taken as stored; nothing here checks that the minimum
            // is not above the maximum.
            snMinLength = cursor.getIntValue("sn_min_length_select")
            snMaxLength = cursor.getIntValue("sn_max_length_select")
            useTareMode =
                UseTareMode.getById(cursor.getIntValue("use_tare_mode_select"))
            isHandleWholeTare =
                cursor.getBooleanValue("is_handle_whole_tare_select")
            rowTaskReplaceMode =
                RowTaskReplaceMode.getById(cursor.getIntValue("row_task_replace_mode_select"))
            // A NULL column, or a null lookup result, leaves kits DISABLED, so templates saved
            // before this column held values keep the kit feature off.
            useKitMode = cursor.getIntOrNullValue("use_kit_mode_select")
                ?.let { DocUseKitMode.getById(it) } ?: DocUseKitMode.DISABLED
            // The column is read as a non-null int, so only an unmatched id reaches the GROUP
            // default.
            groupCellType = GroupCellType.getById(
                cursor.getIntValue("group_cell_type_select")
            ) ?: GroupCellType.GROUP
            groupSnType =
                cursor.getIntOrNullValue("group_sn_type_select")
                    ?.let { GroupSnType.getById(it) } ?: GroupSnType.NOT_GROUP
            // Column and property names differ ("task_place_exceed_action" against
            // taskPlaceQtyExceedAction); an unmatched id means ALLOW.
            taskPlaceQtyExceedAction =
                PlaceQtyExceedAction.getById(
                    cursor.getIntValue("task_place_exceed_action_select")
                ) ?: PlaceQtyExceedAction.ALLOW
            enterCellPosition =
                cursor.getIntOrNullValue("enter_cell_position_select")
                    ?.let { EnterCellPosition.getById(it) } ?: EnterCellPosition.DEFAULT
        }

        // Mirrors the select block, reading the "_insert" columns into the insert-mode settings
        // with the same decoding and the same defaults.
        result.insertSettings.apply {
            isUseOperation =
                cursor.getBooleanValue("is_use_operation_insert")
            artScanAction =
                ArtScanAction.entries[cursor.getIntValue("art_scan_action_insert")]
            taskExceedAction =
                TaskExceedAction.entries[cursor.getIntValue("task_exceed_action_insert")]
            limitExceedAction =
                LimitExceedAction.entries[cursor.getIntValue("limit_exceed_action_insert")]
            useCellMode =
                UseCell.entries[cursor.getIntValue("use_cell_mode_insert")]
            // Ordinal index as in the select block: a stored 1 is UseSN.entries[1].
            useSnMode = UseSN.entries[cursor.getIntValue("use_sn_mode_insert")]
            snManualQuantityMode = cursor.getIntOrNullValue("sn_manual_quantity_mode_insert")
                ?.let { SnManualQuantityMode.getById(it) } ?: SnManualQuantityMode.DEFAULT
            usePackMode =
                UsePack.entries[cursor.getIntValue("use_pack_mode_insert")]
            isCheckPackByTask =
                cursor.getBooleanValue("is_check_pack_by_task_insert")
            isCheckCellByTask =
                cursor.getBooleanValue("is_check_cell_by_task_insert")
            isCheckSnByTask =
                cursor.getBooleanValue("is_check_sn_by_task_insert")
            isManualQuantity =
                cursor.getBooleanValue("is_manual_quantity_insert")
            isEnterToCommit =
                cursor.getBooleanValue("is_enter_to_commit_insert")
            isSendRowToServer =
                cursor.getBooleanValue("is_send_row_to_server_insert")
            isVerifyRowOnServer =
                cursor.getBooleanValue("is_verify_row_on_server_insert")
            isVerifyPackOnServer =
                cursor.getBooleanValue("is_verify_pack_on_server_insert")
            isRequireEnterPackForCell =
                cursor.getBooleanValue("is_require_enter_pack_for_cell_insert")
            printLabelMode =
                PrintLabelMode.entries[cursor.getIntValue("print_label_mode_insert")]
            enterCellType =
                EnterCellType.entries[cursor.getIntValue("enter_cell_type_insert")]
            filterType =
                DMDocFilters.entries[cursor.getIntValue("filter_type_insert")]
            isGetCellsFromServer =
                cursor.getBooleanValue("is_get_cells_from_server_insert")
            isUseUniqueSN =
                cursor.getBooleanValue("is_use_unique_sn_insert")
            isUsePhotofixation =
                cursor.getBooleanValue("is_use_photo_fixation_insert")
            isHandleWholeCell =
                cursor.getBooleanValue("is_handle_whole_cell_insert")
            isRequireEnterSn =
                cursor.getBooleanValue("is_require_enter_sn_insert")
            // Same ordinal rule as sn_data_type_select, so both columns depend on one constant
            // order.
            snDataType = SnDataType.entries[cursor.getIntValue("sn_data_type_insert")]
            snMask = cursor.getStringValue("sn_mask_insert")
            snIsExpYear = cursor.getBooleanValue("sn_is_exp_year_insert")
            snMinLength = cursor.getIntValue("sn_min_length_insert")
            snMaxLength = cursor.getIntValue("sn_max_length_insert")
            useTareMode =
                UseTareMode.getById(cursor.getIntValue("use_tare_mode_insert"))
            isHandleWholeTare =
                cursor.getBooleanValue("is_handle_whole_tare_insert")
            rowTaskReplaceMode =
                RowTaskReplaceMode.getById(cursor.getIntValue("row_task_replace_mode_insert"))
            useKitMode = cursor.getIntOrNullValue("use_kit_mode_insert")
                ?.let { DocUseKitMode.getById(it) } ?: DocUseKitMode.DISABLED
            groupCellType = GroupCellType.getById(
                cursor.getIntValue("group_cell_type_insert")
            ) ?: GroupCellType.GROUP
            groupSnType =
                cursor.getIntOrNullValue("group_sn_type_insert")
                    ?.let { GroupSnType.getById(it) } ?: GroupSnType.NOT_GROUP
            taskPlaceQtyExceedAction =
                PlaceQtyExceedAction.getById(
                    cursor.getIntValue("task_place_exceed_action_insert")
                ) ?: PlaceQtyExceedAction.ALLOW
            // Same nullable-column rule as in the select block, so a NULL or unknown value gives
            // EnterCellPosition.DEFAULT.
            enterCellPosition =
                cursor.getIntOrNullValue("enter_cell_position_insert")
                    ?.let { EnterCellPosition.getById(it) } ?: EnterCellPosition.DEFAULT
        }

        // Marking options are written into the entity's markingSettings object, which is changed
        // in place and not replaced.
        result.markingSettings.apply {
            isMarkingsDoc = cursor.getBooleanValue("is_marking_doc")
            // These two use values() rather than entries, but the rule is the same: the stored int
            // is an index in declaration order.
            checkTaskMode =
                MarkingCheckTask.values()[cursor.getIntValue("marking_check_task_mode")]
            eanScanType =
                MarkEanScanType.values()[cursor.getIntValue("marking_ean_scan_type")]
            isEanEqualsGtin = cursor.getBooleanValue("marking_is_ean_equals_gtin")
            isSearchByKM = cursor.getBooleanValue("marking_is_search_by_km")
            isOnlyMarkArt = cursor.getBooleanValue("marking_is_only_mark_art")
            // The three lookups that follow have no fallback, so an unknown id is stored exactly
            // as getById returns it.
            withoutKmEnterType =
                WithoutKmEnterType.getById(cursor.getIntValue("marking_without_km_enter_type"))
            checkKmOwnerAction =
                CheckOwnerKm.getById(cursor.getIntValue("marking_check_km_owner_action"))
            checkKmStatusAction =
                CheckStatusKm.getById(cursor.getIntValue("marking_check_km_status_action"))
            // The column holds a JSON array as text; JsonUtils turns it into mark statuses, and
            // toMutableList gives the settings a new mutable list of its own.
            allowedStatuses = JsonUtils.jsonArrayStringToMarkStatusList(
                cursor.getStringValue("marking_allowed_statuses")
            ).toMutableList()
            // Unmatched ids fall back to DEFAULT for the serial-number source and to NOT_USE for
            // the check source.
            snSource = MarkingSnSource.getById(
                cursor.getIntValue("marking_sn_source"),
            ) ?: MarkingSnSource.DEFAULT
            checkKiSource = MarkingCheckKiSource.getById(
                cursor.getIntValue("marking_check_ki_source"),
            ) ?: MarkingCheckKiSource.NOT_USE

            // This and need_confirm_km lack the "marking_" prefix yet belong to markingSettings. A
            // NULL column, or a null lookup result, means USE.
            useOsuMode = cursor.getIntOrNullValue("use_osu_mode")
                ?.let { UseOsuMode.getById(it) } ?: UseOsuMode.USE

            needConfirmKm = cursor.getBooleanValue("need_confirm_km")
        }

        // Three flags for additional forms, copied straight into their own settings object.
        result.additionalFormsSettings.apply {
            isUseAdditionalForms = cursor.getBooleanValue("is_use_additional_forms")
            isUpdateFormsFromServer = cursor.getBooleanValue("is_update_forms_from_server")
            isGroupSelectionForms = cursor.getBooleanValue("is_group_selection_forms")
        }

        // Runs last, on the same cursor row and the same entity, so any timestamp columns it reads
        // must also be in the query that fed this mapper.
        readTimeStampFields(cursor, result)

        // The entity is fully filled at this point; building it does not change the cursor's
        // position.
        return result
    }
}
