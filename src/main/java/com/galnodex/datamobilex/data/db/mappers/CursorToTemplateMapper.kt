/*
 * Builds a Template from the row a database cursor currently points at. Each setting is read by
 * column name, and stored integers and strings are turned into enum constants, flags and lists.
 * The isFromDoc constructor flag decides which identity columns are read. A document query
 * supplies template_-prefixed aliases, while template rows supply plain names plus the
 * document-creation rules. Per-operation settings are read twice, into selectSettings and into
 * insertSettings, from the _select and _insert column names kept in the companion object, so any
 * query passed to map must expose those exact aliases. Marking, additional-form, timestamp and
 * favorite data follow, with fallback constants wherever a column can be NULL or a lookup can
 * return null.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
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
import com.galnodex.datamobilex.common.extensions.toBoolean
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.template.settings.favorite.action.DocFavoriteActionsJsonStringToListMapper

/**
 * Holds no state besides isFromDoc, so one instance can map any number of rows. Each map call
 * creates a fresh Template, writes into it and into its nested settings objects, and returns it.
 * map calls no cursor move method, so the caller positions the cursor on the wanted row before
 * each call.
 */
class CursorToTemplateMapper(private val isFromDoc: Boolean) : CursorToBaseEntityMapper<Template>() {
    /**
     * Every value is fetched by column name, so the column order of the query does not matter.
     * However, each name read below must be present in the cursor's projection, in both modes,
     * except the four creation-rule columns skipped on the document branch.
     */
    override fun map(cursor: Cursor): Template {
        return Template().also {
            // On the document branch only the three identity fields come from the row.
            // isAllowCreateOnDevice, docCreateMode, isWarehouseRequired and isClientRequired are
            // not read, so they keep whatever values a new Template() starts with.
            if (isFromDoc) {
                it.id = cursor.getStringValue("template_id")
                it.name = cursor.getStringValue("template_name")
                it.description = cursor.getStringValue("template_description")
            } else {
                // Template rows use unprefixed id, name and description columns. They also carry
                // the rules that govern creating documents on the device, which only this branch
                // reads.
                it.id = cursor.getStringValue("id")
                it.name = cursor.getStringValue("name")
                it.description = cursor.getStringValue("description")
                it.isAllowCreateOnDevice = cursor.getBooleanValue("is_allow_create_on_device")
                it.docCreateMode =
                    DocCreateMode.getById(cursor.getIntValue("create_mode"))
                it.isWarehouseRequired = cursor.getBooleanValue("is_warehouse_required")
                it.isClientRequired = cursor.getBooleanValue("is_client_required")
            }

            // From here to the end, every column is read whatever isFromDoc holds, so a document
            // query must project all of these settings columns too, not just the template_
            // identity aliases.
            it.isLoadArtsWithDoc = cursor.getBooleanValue("is_load_arts_with_doc")
            it.isLoadRowsOnOpenDoc = cursor.getBooleanValue("is_load_rows_on_open_doc")
            it.isDisableManualChangeClient =
                cursor.getBooleanValue("is_disable_manual_change_client")
            it.isDisableReaderChangeClient =
                cursor.getBooleanValue("is_disable_reader_change_client")
            it.isDisableManualChangeWarehouse =
                cursor.getBooleanValue("is_disable_manual_change_warehouse")
            it.isUseReaderTrack1 = cursor.getBooleanValue("is_reader_track_1_use")
            it.isUseReaderTrack2 = cursor.getBooleanValue("is_reader_track_2_use")
            it.isUseReaderTrack3 = cursor.getBooleanValue("is_reader_track_3_use")
            it.packListGenerateMode =
                PackListGenerateMode.getByValue(cursor.getIntValue("pack_list_generate_mode"))
            it.isUseBarcodeTemplates = cursor.getBooleanValue("is_use_barcode_templates")
            it.isScanArtAgain = cursor.getBooleanValue("is_scan_art_again")
            it.isUseSelectLogAsInsertTask =
                cursor.getBooleanValue("is_use_select_log_as_insert_task")
            // values()[n] maps the stored int by ordinal position. For example, 0 gives the first
            // declared constant and 1 the second. Any n outside 0 until values().size throws
            // ArrayIndexOutOfBoundsException, and reordering the enum's constants changes what
            // every stored row means. The same rule applies to each values()[...] read below.
            it.unloadIncorrectDocAction =
                UnloadIncorrectDoc.values()[cursor.getIntValue("unload_incorrect_doc_action")]
            it.unloadIncorrectDocOption =
                UnloadIncorrectDocOption.values()[cursor.getIntValue("unload_incorrect_doc_option")]
            it.unloadIncorrectPlaceDocAction =
                UnloadIncorrectPlaceDoc.values()[cursor.getIntValue("unload_incorrect_place_doc_action")]
            it.isUseAllBarcodes = cursor.getBooleanValue("is_use_all_barcodes")
            it.searchBarcodePriority =
                SearchBarcodePriority.getByValue(cursor.getIntValue("search_barcode_priority"))
            it.newArtAction = OnNewArt.values()[cursor.getIntValue("new_art_action")]
            // Settings
            it.selectSettings.isUseOperation =
                cursor.getBooleanValue(IS_USE_OPERATION_SELECT)
            it.selectSettings.artScanAction =
                ArtScanAction.values()[cursor.getIntValue(ART_SCAN_ACTION_SELECT)]
            it.selectSettings.taskExceedAction =
                TaskExceedAction.values()[cursor.getIntValue(TASK_EXCEED_ACTION_SELECT)]
            it.selectSettings.limitExceedAction =
                LimitExceedAction.values()[cursor.getIntValue(LIMIT_EXCEED_ACTION_SELECT)]
            it.selectSettings.useCellMode =
                UseCell.values()[cursor.getIntValue(USE_CELL_MODE_SELECT)]
            it.selectSettings.useSnMode =
                UseSN.values()[cursor.getIntValue(USE_SN_MODE_SELECT)]
            // A NULL column skips the lookup and yields DEFAULT. The elvis also applies if getById
            // returns null for the stored id. For example, NULL gives DEFAULT, while an id that
            // getById resolves gives that constant.
            it.selectSettings.snManualQuantityMode =
                cursor.getIntOrNullValue(SN_MANUAL_QUANTITY_MODE_SELECT)
                    ?.let { mode -> SnManualQuantityMode.getById(mode) } ?: SnManualQuantityMode.DEFAULT
            it.selectSettings.usePackMode =
                UsePack.values()[cursor.getIntValue(USE_PACK_MODE_SELECT)]
            it.selectSettings.isCheckPackByTask =
                cursor.getBooleanValue(IS_CHECK_PACK_BY_TASK_SELECT)
            // From here through isRequireEnterPackForCell, the select flags are read as ints and
            // converted with the toBoolean extension. The insert block reads the same settings
            // through getBooleanValue, so changing either helper alters how only one of the two
            // blocks is read.
            it.selectSettings.isCheckCellByTask =
                cursor.getIntValue(IS_CHECK_CELL_BY_TASK_SELECT).toBoolean()
            it.selectSettings.isCheckSnByTask =
                cursor.getIntValue(IS_CHECK_SN_BY_TASK_SELECT).toBoolean()
            it.selectSettings.isManualQuantity =
                cursor.getIntValue(IS_MANUAL_QUANTITY_SELECT).toBoolean()
            it.selectSettings.isEnterToCommit =
                cursor.getIntValue(IS_ENTER_TO_COMMIT_SELECT).toBoolean()
            it.selectSettings.isSendRowToServer =
                cursor.getIntValue(IS_SEND_ROW_TO_SERVER_SELECT).toBoolean()
            it.selectSettings.isVerifyRowOnServer =
                cursor.getIntValue(IS_VERIFY_ROW_ON_SERVER_SELECT).toBoolean()
            it.selectSettings.isVerifyPackOnServer =
                cursor.getIntValue(IS_VERIFY_PACK_ON_SERVER_SELECT).toBoolean()
            it.selectSettings.isRequireEnterPackForCell =
                cursor.getIntValue(IS_REQUIRE_ENTER_PACK_FOR_CELL_SELECT).toBoolean()
            it.selectSettings.printLabelMode =
                PrintLabelMode.values()[cursor.getIntValue(PRINT_LABEL_MODE_SELECT)]
            it.selectSettings.enterCellType =
                EnterCellType.values()[cursor.getIntValue(ENTER_CELL_TYPE_SELECT)]
            it.selectSettings.filterType =
                DMDocFilters.values()[cursor.getIntValue(FILTER_TYPE_SELECT)]
            it.selectSettings.isGetCellsFromServer =
                cursor.getBooleanValue(IS_GET_CELLS_FROM_SERVER_SELECT)

            // The second argument goes to the getIntValue overload, but the returned int is still
            // used as an ordinal index into values(). Whatever comes back,
            // SnDataType.UNKNOWN.value included, is treated as a position and is not matched
            // against a constant's value.
            it.selectSettings.snDataType =
                SnDataType.values()[cursor.getIntValue(SN_DATA_TYPE_SELECT, SnDataType.UNKNOWN.value)]
            it.selectSettings.snMask =
                cursor.getStringValue(SN_MASK_SELECT)
            it.selectSettings.snIsExpYear =
                cursor.getBooleanValue(SN_IS_EXP_YEAR_SELECT)
            // Both lengths are copied as read, and the mapper does not compare them or bound them.
            it.selectSettings.snMinLength = cursor.getIntValue(SN_MIN_LENGTH_SELECT)
            it.selectSettings.snMaxLength = cursor.getIntValue(SN_MAX_LENGTH_SELECT)

            it.selectSettings.isUseUniqueSN =
                cursor.getBooleanValue(IS_USE_UNIQUE_SN_SELECT)
            it.selectSettings.isUsePhotofixation =
                cursor.getBooleanValue(IS_USE_PHOTO_FIXATION_SELECT)
            it.selectSettings.isHandleWholeCell =
                cursor.getBooleanValue(IS_HANDLE_WHOLE_CELL_SELECT)
            it.selectSettings.isRequireEnterSn =
                cursor.getBooleanValue(IS_REQUIRE_ENTER_SN_SELECT)
            // useTareMode and rowTaskReplaceMode below take the getById result directly, with no
            // fallback constant supplied here.
            it.selectSettings.useTareMode =
                UseTareMode.getById(cursor.getIntValue(USE_TARE_MODE_SELECT))
            it.selectSettings.isHandleWholeTare =
                cursor.getBooleanValue(IS_HANDLE_WHOLE_TARE_SELECT)
            it.selectSettings.rowTaskReplaceMode =
                RowTaskReplaceMode.getById(cursor.getIntValue(ROW_TASK_REPLACE_MODE_SELECT))
            // A NULL kit-mode column, or a null from the lookup, leaves kits DISABLED for this
            // operation.
            it.selectSettings.useKitMode =
                cursor.getIntOrNullValue(KIT_MODE_SELECT)
                    ?.let { mode -> DocUseKitMode.getById(mode) } ?: DocUseKitMode.DISABLED
            // Only the lookup result is guarded. The column is read with getIntValue rather than
            // getIntOrNullValue, so GROUP applies when getById returns null for the stored id.
            // groupSnType just below also falls back on a NULL column, to NOT_GROUP.
            it.selectSettings.groupCellType =
                GroupCellType.getById(cursor.getIntValue(GROUP_CELL_TYPE_SELECT)) ?: GroupCellType.GROUP
            it.selectSettings.groupSnType =
                cursor.getIntOrNullValue(GROUP_SN_TYPE_SELECT)
                    ?.let { snType -> GroupSnType.getById(snType) } ?: GroupSnType.NOT_GROUP
            // If getById returns null for the stored id, the quantity check for places falls back
            // to ALLOW.
            it.selectSettings.taskPlaceQtyExceedAction =
                PlaceQtyExceedAction.getById(cursor.getIntValue(TASK_PLACE_EXCEED_ACTION_SELECT))
                    ?: PlaceQtyExceedAction.ALLOW
            // NULL, or an id the lookup returns null for, gives EnterCellPosition.DEFAULT,
            // matching the pattern used for snManualQuantityMode.
            it.selectSettings.enterCellPosition =
                cursor.getIntOrNullValue(ENTER_CELL_POSITION_SELECT)
                    ?.let { position -> EnterCellPosition.getById(position) } ?: EnterCellPosition.DEFAULT

            // The insert settings mirror the select block above with the same conversions, ordinal
            // rules and fallbacks. The one difference is that every flag in this block is read
            // with getBooleanValue.
            it.insertSettings.isUseOperation =
                cursor.getBooleanValue(IS_USE_OPERATION_INSERT)
            it.insertSettings.artScanAction =
                ArtScanAction.values()[cursor.getIntValue(ART_SCAN_ACTION_INSERT)]
            it.insertSettings.taskExceedAction =
                TaskExceedAction.values()[cursor.getIntValue(TASK_EXCEED_ACTION_INSERT)]
            it.insertSettings.limitExceedAction =
                LimitExceedAction.values()[cursor.getIntValue(LIMIT_EXCEED_ACTION_INSERT)]
            it.insertSettings.useCellMode =
                UseCell.values()[cursor.getIntValue(USE_CELL_MODE_INSERT)]
            it.insertSettings.useSnMode =
                UseSN.values()[cursor.getIntValue(USE_SN_MODE_INSERT)]
            it.insertSettings.snManualQuantityMode =
                cursor.getIntOrNullValue(SN_MANUAL_QUANTITY_MODE_INSERT)
                    ?.let { mode -> SnManualQuantityMode.getById(mode) } ?: SnManualQuantityMode.DEFAULT
            it.insertSettings.usePackMode =
                UsePack.values()[cursor.getIntValue(USE_PACK_MODE_INSERT)]
            it.insertSettings.isCheckPackByTask =
                cursor.getBooleanValue(IS_CHECK_PACK_BY_TASK_INSERT)
            it.insertSettings.isCheckCellByTask =
                cursor.getBooleanValue(IS_CHECK_CELL_BY_TASK_INSERT)
            it.insertSettings.isCheckSnByTask =
                cursor.getBooleanValue(IS_CHECK_SN_BY_TASK_INSERT)
            it.insertSettings.isManualQuantity =
                cursor.getBooleanValue(IS_MANUAL_QUANTITY_INSERT)
            it.insertSettings.isEnterToCommit =
                cursor.getBooleanValue(IS_ENTER_TO_COMMIT_INSERT)
            it.insertSettings.isSendRowToServer =
                cursor.getBooleanValue(IS_SEND_ROW_TO_SERVER_INSERT)
            it.insertSettings.isVerifyRowOnServer =
                cursor.getBooleanValue(IS_VERIFY_ROW_ON_SERVER_INSERT)
            it.insertSettings.isVerifyPackOnServer =
                cursor.getBooleanValue(IS_VERIFY_PACK_ON_SERVER_INSERT)
            it.insertSettings.isRequireEnterPackForCell =
                cursor.getBooleanValue(IS_REQUIRE_ENTER_PACK_FOR_CELL_INSERT)
            it.insertSettings.printLabelMode =
                PrintLabelMode.values()[cursor.getIntValue(PRINT_LABEL_MODE_INSERT)]
            it.insertSettings.enterCellType =
                EnterCellType.values()[cursor.getIntValue(ENTER_CELL_TYPE_INSERT)]
            it.insertSettings.filterType =
                DMDocFilters.values()[cursor.getIntValue(FILTER_TYPE_INSERT)]
            it.insertSettings.isGetCellsFromServer =
                cursor.getBooleanValue(IS_GET_CELLS_FROM_SERVER_INSERT)

            // Same ordinal caveat as on the select side: the int returned is an index into
            // values().
            it.insertSettings.snDataType =
                SnDataType.values()[cursor.getIntValue(SN_DATA_TYPE_INSERT, SnDataType.UNKNOWN.value)]
            it.insertSettings.snMask =
                cursor.getStringValue(SN_MASK_INSERT)
            it.insertSettings.snIsExpYear =
                cursor.getBooleanValue(SN_IS_EXP_YEAR_INSERT)
            it.insertSettings.snMinLength = cursor.getIntValue(SN_MIN_LENGTH_INSERT)
            it.insertSettings.snMaxLength = cursor.getIntValue(SN_MAX_LENGTH_INSERT)

            it.insertSettings.isUseUniqueSN =
                cursor.getBooleanValue(IS_USE_UNIQUE_SN_INSERT)
            it.insertSettings.isUsePhotofixation =
                cursor.getBooleanValue(IS_USE_PHOTO_FIXATION_INSERT)
            it.insertSettings.isHandleWholeCell =
                cursor.getBooleanValue(IS_HANDLE_WHOLE_CELL_INSERT)
            it.insertSettings.isRequireEnterSn =
                cursor.getBooleanValue(IS_REQUIRE_ENTER_SN_INSERT)
            it.insertSettings.useTareMode =
                UseTareMode.getById(cursor.getIntValue(USE_TARE_MODE_INSERT))
            it.insertSettings.isHandleWholeTare =
                cursor.getBooleanValue(IS_HANDLE_WHOLE_TARE_INSERT)
            it.insertSettings.rowTaskReplaceMode =
                RowTaskReplaceMode.getById(cursor.getIntValue(ROW_TASK_REPLACE_MODE_INSERT))
            // NULL or an unresolved id gives DISABLED here as well, independently of the
            // select-side kit mode.
            it.insertSettings.useKitMode =
                cursor.getIntOrNullValue(KIT_MODE_INSERT)
                    ?.let { mode -> DocUseKitMode.getById(mode) } ?: DocUseKitMode.DISABLED
            it.insertSettings.groupCellType =
                GroupCellType.getById(cursor.getIntValue(GROUP_CELL_TYPE_INSERT)) ?: GroupCellType.GROUP
            it.insertSettings.groupSnType =
                cursor.getIntOrNullValue(GROUP_SN_TYPE_INSERT)
                    ?.let { snType -> GroupSnType.getById(snType) } ?: GroupSnType.NOT_GROUP
            it.insertSettings.taskPlaceQtyExceedAction =
                PlaceQtyExceedAction.getById(cursor.getIntValue(TASK_PLACE_EXCEED_ACTION_INSERT))
                    ?: PlaceQtyExceedAction.ALLOW
            it.insertSettings.enterCellPosition =
                cursor.getIntOrNullValue(ENTER_CELL_POSITION_INSERT)
                    ?.let { position -> EnterCellPosition.getById(position) } ?: EnterCellPosition.DEFAULT
            // Template-level fields resume here, read from unsuffixed columns that are not split
            // by operation.
            it.isFromSelectToInsertArtByArt =
                cursor.getBooleanValue("is_from_select_to_insert_art_by_art")
            it.uniqueBarcodeMode =
                UniqueBarcode.getById(cursor.getIntValue("unique_barcode_mode"))
            // multiDocTimeout is copied as a raw int, and the mapper applies no unit conversion or
            // range check to it.
            it.isMultiDoc = cursor.getBooleanValue("is_multi_doc")
            it.isPlayMultiDocSound = cursor.getBooleanValue("is_play_multi_doc_sound")
            it.multiDocTimeout = cursor.getIntValue("multi_doc_timeout")
            // The column is is_egais_doc, but the field is isUseEgais. The egais_ columns that
            // follow are read whatever this flag holds, so they must be present even for rows
            // where it is false.
            it.isUseEgais = cursor.getBooleanValue("is_egais_doc")
            it.enterDataMatrixMode =
                EnterDataMatrixMode.values()[cursor.getIntValue("egais_enter_data_matrix_mode")]
            it.isUseBottlingDate = cursor.getBooleanValue("egais_is_use_bottling_date")
            it.isEgaisCompare = cursor.getBooleanValue("egais_is_compare")
            it.enterPDF417BarcodeMode =
                EnterPDF417.values()[cursor.getIntValue("egais_enter_pdf417_barcode_mode")]
            it.isCheckEgaisMarkOnServer =
                cursor.getBooleanValue("egais_is_check_egais_mark_on_server")
            // egaisVersion is an ordinal read, so the stored number must be a position within
            // EgaisVersion's declared constants.
            it.egaisVersion = EgaisVersion.values()[cursor.getIntValue("egais_version")]
            it.isUseBlankA = cursor.getBooleanValue("egais_is_use_blank_a")
            it.isUseBlankB = cursor.getBooleanValue("egais_is_use_blank_b")
            it.isGetBottlingDateFromServer =
                cursor.getBooleanValue("egais_is_get_bottling_date_from_server")
            // A null from getById makes the online catalog NOT_USE.
            it.onlineArtsCatalog =
                OnlineArtsCatalog.getById(cursor.getIntValue("online_arts_catalog"))
                    ?: OnlineArtsCatalog.NOT_USE
            // Marking settings come from marking_-prefixed columns plus use_osu_mode and
            // need_confirm_km, which lack the prefix.
            it.markingSettings.isMarkingsDoc =
                cursor.getBooleanValue("is_marking_doc")
            it.markingSettings.checkTaskMode =
                MarkingCheckTask.values()[cursor.getIntValue("marking_check_task_mode")]
            it.markingSettings.eanScanType =
                MarkEanScanType.values()[cursor.getIntValue("marking_ean_scan_type")]
            it.markingSettings.isEanEqualsGtin = cursor.getBooleanValue(
                "marking_is_ean_equals_gtin"
            )
            it.markingSettings.isSearchByKM =
                cursor.getBooleanValue("marking_is_search_by_km")
            it.markingSettings.isOnlyMarkArt = cursor.getBooleanValue(
                "marking_is_only_mark_art"
            )
            // The status check below takes the same form, reading with ALLOW.value as the second
            // argument and then resolving through getById instead of indexing values().
            it.markingSettings.checkKmOwnerAction =
                CheckOwnerKm.getById(cursor.getIntValue("marking_check_km_owner_action", CheckOwnerKm.ALLOW.value))
            it.markingSettings.checkKmStatusAction =
                CheckStatusKm.getById(cursor.getIntValue("marking_check_km_status_action", CheckStatusKm.ALLOW.value))
            // Assigned directly from getById with no fallback constant.
            it.markingSettings.withoutKmEnterType =
                WithoutKmEnterType.getById(cursor.getIntValue("marking_without_km_enter_type"))
            // An empty string leaves allowedStatuses as Template initialised it. Only a non-empty
            // value is parsed by JsonUtils into a status list, which toMutableList copies into a
            // new MutableList for the field.
            val allowedStatusesStr =
                cursor.getStringValue("marking_allowed_statuses")
            if (allowedStatusesStr.isNotEmpty()) {
                it.markingSettings.allowedStatuses = JsonUtils.jsonArrayStringToMarkStatusList(
                    allowedStatusesStr
                ).toMutableList()
            }
            // snSource falls back to DEFAULT, and checkKiSource just below falls back to NOT_USE,
            // whenever their lookup returns null.
            it.markingSettings.snSource =
                MarkingSnSource.getById(cursor.getIntValue("marking_sn_source"))
                    ?: MarkingSnSource.DEFAULT
            it.markingSettings.checkKiSource =
                MarkingCheckKiSource.getById(cursor.getIntValue("marking_check_ki_source"))
                    ?: MarkingCheckKiSource.NOT_USE
            // A NULL column or an unresolved id turns the mode on, giving UseOsuMode.USE. This is
            // the opposite of checkKiSource above, whose fallback is NOT_USE.
            it.markingSettings.useOsuMode =
                cursor.getIntOrNullValue("use_osu_mode")
                    ?.let { osuModeId -> UseOsuMode.getById(osuModeId) } ?: UseOsuMode.USE
            it.markingSettings.needConfirmKm =
                cursor.getBooleanValue("need_confirm_km")
            // The additional-forms settings are three plain flags written into the template's
            // nested additionalFormsSettings object.
            it.additionalFormsSettings.isUseAdditionalForms =
                cursor.getBooleanValue("is_use_additional_forms")
            it.additionalFormsSettings.isUpdateFormsFromServer =
                cursor.getBooleanValue("is_update_forms_from_server")
            it.additionalFormsSettings.isGroupSelectionForms =
                cursor.getBooleanValue("is_group_selection_forms")
            it.isNotifyGettingDoc =
                cursor.getBooleanValue("is_notify_getting_doc")
            it.isManualApplyCell =
                cursor.getBooleanValue("is_manual_apply_cell")
            it.isManualApplyArt =
                cursor.getBooleanValue("is_manual_apply_art")
            it.isDeleteLeftTaskQty =
                cursor.getBooleanValue("is_delete_left_task_qty")
            it.isUnloadCompletedDoc =
                cursor.getBooleanValue("is_unload_completed_doc")
            it.isUnloadCompletedChildDoc =
                cursor.getBooleanValue("is_unload_completed_child_doc")
            // requiredPackQty is copied as read, and zero or negative values are not replaced
            // here.
            it.requiredPackQty =
                cursor.getIntValue("required_pack_qty")
            it.isGetSnListFromServer =
                cursor.getBooleanValue("is_get_sn_list_from_server")
            it.isUseSecondWarehouse =
                cursor.getBooleanValue("is_use_second_warehouse")
            it.isFastScanMode =
                cursor.getBooleanValue("is_fast_scan_mode")
            it.isUseUserFilters =
                cursor.getBooleanValue("is_use_user_filters")
            // The column carries the marking_ prefix, but the value is stored on the template
            // itself, not on markingSettings.
            it.isScanKmOnly = cursor.getBooleanValue("marking_is_scan_km_only")
            // Any positive value counts as true. For example, 1 or 5 gives true, while 0 or -1
            // gives false.
            it.isCanSkipPack = cursor.getIntValue("is_can_skip_pack") > 0
            // destTemplateId is read as a plain string and is not resolved to another Template
            // here.
            it.destTemplateId = cursor.getStringValue("dest_template_id")
            it.isMultiSnLogic =
                cursor.getBooleanValue("is_multi_sn_logic")
            // processType takes whatever getByCode returns, with no fallback constant supplied
            // here.
            it.processType =
                ProcessType.getByCode(cursor.getIntValue("process_type"))
            // If getByCode returns null, selective pack checking becomes NOT_CHECK.
            it.selectiveCheckPackMode =
                SelectiveCheckPackMode.getByCode(cursor.getIntValue("selective_check_pack_mode"))
                    ?: SelectiveCheckPackMode.NOT_CHECK
            it.isCheckUnitTask = cursor.getBooleanValue("is_check_unit_task")
            it.isLoadDocLogs = cursor.getBooleanValue("is_load_doc_logs")
            // readTimeStampFields receives the same cursor and the template under construction. It
            // is called mid-way through the reads and so relies on the row position being
            // unchanged.
            readTimeStampFields(cursor, it)
            it.isCheckRemainingExpirationDate = cursor.getBooleanValue("is_check_remaining_expiration_date")

            // The column is read as nullable, so a NULL leaves favorite.actions null rather than
            // an empty list. A non-null string is parsed by a new
            // DocFavoriteActionsJsonStringToListMapper created for this row.
            val favoriteActions =
                cursor.getStringOrNullValue("favorite_actions")
            it.favorite.actions = favoriteActions
                ?.let { value -> DocFavoriteActionsJsonStringToListMapper().map(value) }
            // favorite.operation is null when the column is NULL, and no fallback operation is
            // chosen, so this field can be null on the returned Template.
            it.favorite.operation = cursor.getIntOrNullValue("favorite_operation")
                ?.let { value -> DocFavoriteOperation.getById(value) }

        }
    }

    /**
     * Holds the column-name constants that map reads for the two copies of the per-operation
     * settings. Being const strings, they can also be used wherever the query aliases are written.
     * Editing a value here changes which column map looks up, so the query side must change with
     * it.
     */
    companion object PartSettingsAliases {
        /**
         * The table-alias string for the select-side copy, declared beside the column names of
         * that group.
         */
        const val TABLE_ALIAS_SELECT = "tps_select"
        /**
         * Select-side names all end in _select. The insert group below lists the same settings in
         * the same order with _insert in place of that suffix.
         */
        const val IS_USE_OPERATION_SELECT = "is_use_operation_select"
        const val ART_SCAN_ACTION_SELECT = "art_scan_action_select"
        const val TASK_EXCEED_ACTION_SELECT = "task_exceed_action_select"
        const val LIMIT_EXCEED_ACTION_SELECT = "limit_exceed_action_select"
        const val USE_CELL_MODE_SELECT = "use_cell_mode_select"
        const val USE_SN_MODE_SELECT = "use_sn_mode_select"
        const val SN_MANUAL_QUANTITY_MODE_SELECT = "sn_manual_quantity_mode_select"
        const val USE_PACK_MODE_SELECT = "use_pack_mode_select"
        const val IS_CHECK_PACK_BY_TASK_SELECT = "is_check_pack_by_task_select"
        const val IS_CHECK_CELL_BY_TASK_SELECT = "is_check_cell_by_task_select"
        const val IS_CHECK_SN_BY_TASK_SELECT = "is_check_sn_by_task_select"
        const val IS_MANUAL_QUANTITY_SELECT = "is_manual_quantity_select"
        const val IS_ENTER_TO_COMMIT_SELECT = "is_enter_to_commit_select"
        const val IS_SEND_ROW_TO_SERVER_SELECT = "is_send_row_to_server_select"
        const val IS_VERIFY_ROW_ON_SERVER_SELECT =
            "is_verify_row_on_server_select"
        const val IS_VERIFY_PACK_ON_SERVER_SELECT =
            "is_verify_pack_on_server_select"
        const val IS_REQUIRE_ENTER_PACK_FOR_CELL_SELECT =
            "is_require_enter_pack_for_cell_select"
        const val PRINT_LABEL_MODE_SELECT = "print_label_mode_select"
        const val ENTER_CELL_TYPE_SELECT = "enter_cell_type_select"
        const val FILTER_TYPE_SELECT = "filter_type_select"
        const val IS_GET_CELLS_FROM_SERVER_SELECT =
            "is_get_cells_from_server_select"

        /**
         * These serial-number columns feed snDataType, snMask, snIsExpYear and the two length
         * bounds of selectSettings.
         */
        const val SN_DATA_TYPE_SELECT = "sn_data_type_select"
        const val SN_MASK_SELECT = "sn_mask_select"
        const val SN_IS_EXP_YEAR_SELECT = "sn_is_exp_year_select"
        const val SN_MIN_LENGTH_SELECT = "sn_min_length_select"
        const val SN_MAX_LENGTH_SELECT = "sn_max_length_select"

        const val IS_USE_UNIQUE_SN_SELECT = "is_use_unique_sn_select"
        const val IS_USE_PHOTO_FIXATION_SELECT =
            "is_use_photo_fixation_select"
        const val IS_HANDLE_WHOLE_CELL_SELECT = "is_handle_whole_cell_select"
        const val IS_REQUIRE_ENTER_SN_SELECT = "is_require_enter_sn_select"
        const val USE_TARE_MODE_SELECT = "use_tare_mode_select"
        const val IS_HANDLE_WHOLE_TARE_SELECT = "is_handle_whole_tare_select"
        const val ROW_TASK_REPLACE_MODE_SELECT =
            "row_task_replace_mode_select"
        /**
         * The constant's name drops the use_ prefix that its string value carries. KIT_MODE_INSERT
         * follows the same pattern.
         */
        const val KIT_MODE_SELECT = "use_kit_mode_select"
        const val GROUP_CELL_TYPE_SELECT = "group_cell_type_select"
        const val GROUP_SN_TYPE_SELECT = "group_sn_type_select"
        const val TASK_PLACE_EXCEED_ACTION_SELECT =
            "task_place_exceed_action_select"
        const val ENTER_CELL_POSITION_SELECT =
            "enter_cell_position_select"
        /**
         * Start of the insert group, which mirrors the select group name for name.
         */
        const val TABLE_ALIAS_INSERT = "tps_insert"
        const val IS_USE_OPERATION_INSERT = "is_use_operation_insert"
        const val ART_SCAN_ACTION_INSERT = "art_scan_action_insert"
        const val TASK_EXCEED_ACTION_INSERT = "task_exceed_action_insert"
        const val LIMIT_EXCEED_ACTION_INSERT = "limit_exceed_action_insert"
        const val USE_CELL_MODE_INSERT = "use_cell_mode_insert"
        const val USE_SN_MODE_INSERT = "use_sn_mode_insert"
        const val SN_MANUAL_QUANTITY_MODE_INSERT = "sn_manual_quantity_mode_insert"
        const val USE_PACK_MODE_INSERT = "use_pack_mode_insert"
        const val IS_CHECK_PACK_BY_TASK_INSERT = "is_check_pack_by_task_insert"
        const val IS_CHECK_CELL_BY_TASK_INSERT = "is_check_cell_by_task_insert"
        const val IS_CHECK_SN_BY_TASK_INSERT = "is_check_sn_by_task_insert"
        const val IS_MANUAL_QUANTITY_INSERT = "is_manual_quantity_insert"
        const val IS_ENTER_TO_COMMIT_INSERT = "is_enter_to_commit_insert"
        const val IS_SEND_ROW_TO_SERVER_INSERT =
            "is_send_row_to_server_insert"
        const val IS_VERIFY_ROW_ON_SERVER_INSERT =
            "is_verify_row_on_server_insert"
        const val IS_VERIFY_PACK_ON_SERVER_INSERT =
            "is_verify_pack_on_server_insert"
        const val IS_REQUIRE_ENTER_PACK_FOR_CELL_INSERT =
            "is_require_enter_pack_for_cell_insert"
        const val PRINT_LABEL_MODE_INSERT = "print_label_mode_insert"
        const val ENTER_CELL_TYPE_INSERT = "enter_cell_type_insert"
        const val FILTER_TYPE_INSERT = "filter_type_insert"
        const val IS_GET_CELLS_FROM_SERVER_INSERT =
            "is_get_cells_from_server_insert"

        const val SN_DATA_TYPE_INSERT = "sn_data_type_insert"
        const val SN_MASK_INSERT = "sn_mask_insert"
        const val SN_IS_EXP_YEAR_INSERT = "sn_is_exp_year_insert"
        const val SN_MIN_LENGTH_INSERT = "sn_min_length_insert"
        const val SN_MAX_LENGTH_INSERT = "sn_max_length_insert"

        const val IS_USE_UNIQUE_SN_INSERT = "is_use_unique_sn_insert"
        const val IS_USE_PHOTO_FIXATION_INSERT =
            "is_use_photo_fixation_insert"
        const val IS_HANDLE_WHOLE_CELL_INSERT = "is_handle_whole_cell_insert"
        const val IS_REQUIRE_ENTER_SN_INSERT = "is_require_enter_sn_insert"
        const val USE_TARE_MODE_INSERT = "use_tare_mode_insert"
        const val IS_HANDLE_WHOLE_TARE_INSERT = "is_handle_whole_tare_insert"
        const val ROW_TASK_REPLACE_MODE_INSERT =
            "row_task_replace_mode_insert"
        /**
         * Like KIT_MODE_SELECT, this constant's name omits the use_ prefix found in its string
         * value.
         */
        const val KIT_MODE_INSERT = "use_kit_mode_insert"
        const val GROUP_CELL_TYPE_INSERT = "group_cell_type_insert"
        const val GROUP_SN_TYPE_INSERT = "group_sn_type_insert"
        const val TASK_PLACE_EXCEED_ACTION_INSERT =
            "task_place_exceed_action_insert"
        const val ENTER_CELL_POSITION_INSERT =
            "enter_cell_position_insert"
    }
}
