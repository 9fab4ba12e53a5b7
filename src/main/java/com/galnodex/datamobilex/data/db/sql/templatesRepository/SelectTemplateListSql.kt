/*
 * Builds one SQL SELECT that lists templates, one row per template in the usual case, with each
 * template's general settings and its part settings for the SELECT and INSERT operations side by
 * side. The template table is LEFT JOINed to the settings table and twice to the part-settings
 * table, and every join takes only rows whose doc_out_id is null. IFNULL fills missing values with
 * literal or enum-derived defaults. A non-empty userId adds a role filter from
 * TemplateByRolesSubQuery, and a positive limit adds paging. Because query is a getter, the string
 * is rebuilt on each read.
 */
package com.galnodex.datamobilex.data.db.sql.templatesRepository

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkingCheckTask
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Шаблондар тізімін алатын SQL сұрауы
 * Поддерживает пагинацию с параметрами limit и offset
 */
class SelectTemplateListSql(
    private val userId: String?,
    private val limit: Int,
    private val offset: Int,
) : Query {
    /**
     * Fragments are appended in a fixed order: the SELECT body, then the WHERE clause, then LIMIT,
     * which is the order SQL requires. The WHERE fragment is added only when userId is neither
     * null nor empty, so such a call lists every template without role checks. The subquery string
     * is still built in that case, with an empty id, because the argument is evaluated before
     * appendToIf runs. Paging depends on limit alone: limit 20 with offset 40 gives LIMIT 20
     * OFFSET 40, while a limit of 0 or below leaves out the clause, so offset is ignored and all
     * rows come back.
     */
    override val query: String get() = with(StringExtensions) {
        // The ts columns come from the settings row whose doc_out_id is null. tps_select and
        // tps_insert are the same part-settings table joined twice, split by operation_type, and
        // their columns carry _select and _insert suffixes so both sets fit in one row. A template
        // missing any of these rows still yields a row with IFNULL defaults. For example,
        // is_use_operation falls back to 1 for select but 0 for insert. use_osu_mode and
        // need_confirm_km have no IFNULL, so they come back null. Several matching rows for one
        // template repeat that template once per combination.
        buildString {
            """|SELECT
                |   IFNULL(t.id, '') AS id,
                |   IFNULL(t.name, '') AS name,
                |   IFNULL(t.description, '') AS description,
                |   IFNULL(ts.is_check_remaining_expiration_date, 0) AS is_check_remaining_expiration_date,
                |   IFNULL(ts.is_allow_create_on_device, 0) AS is_allow_create_on_device,
                |   IFNULL(ts.create_mode, 0) AS create_mode,
                |   IFNULL(ts.is_warehouse_required, 0) AS is_warehouse_required,
                |   IFNULL(ts.is_client_required, 0) AS is_client_required,
                |   IFNULL(ts.is_load_arts_with_doc, 0) AS is_load_arts_with_doc,
                |   IFNULL(ts.is_load_rows_on_open_doc, 0) AS is_load_rows_on_open_doc,
                |   IFNULL(ts.is_use_barcode_templates, 0) AS is_use_barcode_templates,
                |   IFNULL(ts.pack_list_generate_mode, 0) AS pack_list_generate_mode,
                |   IFNULL(ts.unload_incorrect_doc_action, ${UnloadIncorrectDoc.IGNORE.value}) AS unload_incorrect_doc_action,
                |   IFNULL(ts.unload_incorrect_doc_option, ${UnloadIncorrectDocOption.ALWAYS.value}) AS unload_incorrect_doc_option,
                |   IFNULL(ts.unload_incorrect_place_doc_action, ${UnloadIncorrectPlaceDoc.ALLOW.id}) AS unload_incorrect_place_doc_action,
                |   IFNULL(ts.is_scan_art_again, 0) AS is_scan_art_again,
                |   IFNULL(ts.is_use_all_barcodes, 1) AS is_use_all_barcodes,
                |   IFNULL(ts.search_barcode_priority, 0) AS search_barcode_priority,
                |   IFNULL(ts.is_disable_manual_change_client, 0) AS is_disable_manual_change_client,
                |   IFNULL(ts.is_disable_reader_change_client, 0) AS is_disable_reader_change_client,
                |   IFNULL(ts.is_disable_manual_change_warehouse, 0) AS is_disable_manual_change_warehouse,
                |   IFNULL(ts.is_reader_track_1_use, 0) AS is_reader_track_1_use,
                |   IFNULL(ts.is_reader_track_2_use, 0) AS is_reader_track_2_use,
                |   IFNULL(ts.is_reader_track_3_use, 0) AS is_reader_track_3_use,
                |   IFNULL(ts.is_use_select_log_as_insert_task, 0) AS is_use_select_log_as_insert_task,
                |   IFNULL(ts.new_art_action, ${OnNewArt.ALLOW.value}) AS new_art_action,
                |   IFNULL(ts.is_from_select_to_insert_art_by_art, 0) AS is_from_select_to_insert_art_by_art,
                |   IFNULL(ts.unique_barcode_mode, 0) AS unique_barcode_mode,
                |   IFNULL(ts.is_multi_doc, 0) AS is_multi_doc,
                |   IFNULL(ts.multi_doc_timeout, 10) AS multi_doc_timeout,
                |   IFNULL(ts.is_play_multi_doc_sound, 0) AS is_play_multi_doc_sound,
                |   IFNULL(ts.is_egais_doc, 0) AS is_egais_doc,
                |   IFNULL(ts.egais_enter_data_matrix_mode, ${EnterDataMatrixMode.NOT.value}) AS egais_enter_data_matrix_mode,
                |   IFNULL(ts.egais_is_use_bottling_date, 0) AS egais_is_use_bottling_date,
                |   IFNULL(ts.egais_enter_pdf417_barcode_mode, ${EnterPDF417.ONE.value}) AS egais_enter_pdf417_barcode_mode,
                |   IFNULL(ts.egais_is_compare, 0) AS egais_is_compare,
                |   IFNULL(ts.egais_is_check_egais_mark_on_server, 0) AS egais_is_check_egais_mark_on_server,
                |   IFNULL(ts.egais_version, ${EgaisVersion.V_2_0.value}) AS egais_version,
                |   IFNULL(ts.egais_is_use_blank_a, 0) AS egais_is_use_blank_a,
                |   IFNULL(ts.egais_is_use_blank_b, 0) AS egais_is_use_blank_b,
                |   IFNULL(ts.egais_is_get_bottling_date_from_server, 0) AS egais_is_get_bottling_date_from_server,
                |   IFNULL(ts.online_arts_catalog, 0) AS online_arts_catalog,
                |   IFNULL(ts.is_marking_doc, 0) AS is_marking_doc,
                |   IFNULL(ts.marking_check_task_mode, ${MarkingCheckTask.BARCODE.value}) AS marking_check_task_mode,
                |   IFNULL(ts.is_notify_getting_doc, 0) AS is_notify_getting_doc,
                |   IFNULL(ts.is_manual_apply_cell, 0) AS is_manual_apply_cell,
                |   IFNULL(ts.is_delete_left_task_qty, 0) AS is_delete_left_task_qty,
                |   IFNULL(ts.is_manual_apply_art, 0) AS is_manual_apply_art,
                |   IFNULL(ts.marking_is_ean_equals_gtin, 0) AS marking_is_ean_equals_gtin,
                |   IFNULL(ts.marking_is_search_by_km, 0) AS marking_is_search_by_km,
                |   IFNULL(ts.marking_is_only_mark_art, 0) AS marking_is_only_mark_art,
                |   IFNULL(ts.marking_sn_source, 0) AS marking_sn_source,
                |   IFNULL(ts.marking_check_ki_source, 0) AS marking_check_ki_source,
                |   IFNULL(ts.is_use_additional_forms, 1) AS is_use_additional_forms,
                |   IFNULL(ts.is_update_forms_from_server, 0) AS is_update_forms_from_server,
                |   IFNULL(ts.is_group_selection_forms, 0) AS is_group_selection_forms,
                |   IFNULL(ts.is_can_skip_pack, 0) AS is_can_skip_pack,
                |   IFNULL(ts.marking_ean_scan_type, ${MarkEanScanType.DISABLE.value}) AS marking_ean_scan_type,
                |   IFNULL(ts.marking_without_km_enter_type, 0) AS marking_without_km_enter_type,
                |   IFNULL(ts.is_multi_sn_logic, 0) AS is_multi_sn_logic,
                |   IFNULL(ts.process_type, 0) AS process_type,
                |   IFNULL(ts.selective_check_pack_mode, ${SelectiveCheckPackMode.NOT_CHECK.id}) AS selective_check_pack_mode,
                |   IFNULL(ts.is_check_unit_task, 0) AS is_check_unit_task,
                |   ts.use_osu_mode AS use_osu_mode,
                |   ts.need_confirm_km AS need_confirm_km,
                |   IFNULL(tps_select.is_use_operation, 1) AS is_use_operation_select,
                |   IFNULL(tps_select.art_scan_action, ${ArtScanAction.IN_BASE.value}) AS art_scan_action_select,
                |   IFNULL(tps_select.task_exceed_action, ${TaskExceedAction.IGNORE.value}) AS task_exceed_action_select,
                |   IFNULL(tps_select.limit_exceed_action, ${LimitExceedAction.IGNORE.value}) AS limit_exceed_action_select,
                |   IFNULL(tps_select.use_cell_mode, ${UseCell.NONE.value}) AS use_cell_mode_select,
                |   IFNULL(tps_select.is_check_cell_by_task, 0) AS is_check_cell_by_task_select,
                |   IFNULL(tps_select.use_sn_mode, ${UseSN.NOT_USE.value}) AS use_sn_mode_select,
                |   IFNULL(tps_select.is_check_sn_by_task, 0) AS is_check_sn_by_task_select,
                |   IFNULL(tps_select.use_pack_mode, ${UsePack.NOT_USE.value}) AS use_pack_mode_select,
                |   IFNULL(tps_select.is_check_pack_by_task, 0) AS is_check_pack_by_task_select,
                |   IFNULL(tps_select.is_manual_quantity, 0) AS is_manual_quantity_select,
                |   IFNULL(tps_select.is_enter_to_commit, 0) AS is_enter_to_commit_select,
                |   IFNULL(tps_select.is_send_row_to_server, 0) AS is_send_row_to_server_select,
                |   IFNULL(tps_select.is_verify_row_on_server, 0) AS is_verify_row_on_server_select,
                |   IFNULL(tps_select.is_verify_pack_on_server, 0) AS is_verify_pack_on_server_select,
                |   IFNULL(tps_select.is_require_enter_pack_for_cell, 0) AS is_require_enter_pack_for_cell_select,
                |   IFNULL(tps_select.print_label_mode, ${PrintLabelMode.NO_PRINT.value}) AS print_label_mode_select,
                |   IFNULL(tps_select.enter_cell_type, ${EnterCellType.BEFORE_ART.value}) AS enter_cell_type_select,
                |   IFNULL(tps_select.is_get_cells_from_server, 0) AS is_get_cells_from_server_select,
                |   IFNULL(tps_select.filter_type, ${DMDocFilters.ALL_DATA.value}) AS filter_type_select,
                |   IFNULL(tps_select.is_use_unique_sn, 0) AS is_use_unique_sn_select,
                |   IFNULL(tps_select.is_use_photo_fixation, 0) AS is_use_photo_fixation_select,
                |   IFNULL(tps_select.sn_data_type, ${SnDataType.UNKNOWN.value}) AS sn_data_type_select,
                |   IFNULL(tps_select.sn_mask, '') AS sn_mask_select,
                |   IFNULL(tps_select.sn_is_exp_year, 0) AS sn_is_exp_year_select,
                |   IFNULL(tps_select.sn_min_length, 0) AS sn_min_length_select,
                |   IFNULL(tps_select.sn_max_length, 0) AS sn_max_length_select,
                |   IFNULL(tps_select.is_handle_whole_cell, 0) AS is_handle_whole_cell_select,
                |   IFNULL(tps_select.is_require_enter_sn, 0) AS is_require_enter_sn_select,
                |   IFNULL(tps_select.use_tare_mode, 0) AS use_tare_mode_select,
                |   IFNULL(tps_select.is_handle_whole_tare, 0) AS is_handle_whole_tare_select,
                |
                |   IFNULL(tps_insert.is_use_operation, 0) AS is_use_operation_insert,
                |   IFNULL(tps_insert.art_scan_action, ${ArtScanAction.IN_BASE.value}) AS art_scan_action_insert,
                |   IFNULL(tps_insert.task_exceed_action, ${TaskExceedAction.IGNORE.value}) AS task_exceed_action_insert,
                |   IFNULL(tps_insert.limit_exceed_action, ${LimitExceedAction.IGNORE.value}) AS limit_exceed_action_insert,
                |   IFNULL(tps_insert.use_cell_mode, ${UseCell.NONE.value}) AS use_cell_mode_insert,
                |   IFNULL(tps_insert.is_check_cell_by_task, 0) AS is_check_cell_by_task_insert,
                |   IFNULL(tps_insert.use_sn_mode, ${UseSN.NOT_USE.value}) AS use_sn_mode_insert,
                |   IFNULL(tps_insert.is_check_sn_by_task, 0) AS is_check_sn_by_task_insert,
                |   IFNULL(tps_insert.use_pack_mode, ${UsePack.NOT_USE.value}) AS use_pack_mode_insert,
                |   IFNULL(tps_insert.is_check_pack_by_task, 0) AS is_check_pack_by_task_insert,
                |   IFNULL(tps_insert.is_manual_quantity, 0) AS is_manual_quantity_insert,
                |   IFNULL(tps_insert.is_enter_to_commit, 0) AS is_enter_to_commit_insert,
                |   IFNULL(tps_insert.is_send_row_to_server, 0) AS is_send_row_to_server_insert,
                |   IFNULL(tps_insert.is_verify_row_on_server, 0) AS is_verify_row_on_server_insert,
                |   IFNULL(tps_insert.is_verify_pack_on_server, 0) AS is_verify_pack_on_server_insert,
                |   IFNULL(tps_insert.is_require_enter_pack_for_cell, 0) AS is_require_enter_pack_for_cell_insert,
                |   IFNULL(tps_insert.print_label_mode, ${PrintLabelMode.NO_PRINT.value}) AS print_label_mode_insert,
                |   IFNULL(tps_insert.enter_cell_type, ${EnterCellType.BEFORE_ART.value}) AS enter_cell_type_insert,
                |   IFNULL(tps_insert.is_get_cells_from_server, 0) AS is_get_cells_from_server_insert,
                |   IFNULL(tps_insert.filter_type, ${DMDocFilters.ALL_DATA.value}) AS filter_type_insert,
                |   IFNULL(tps_insert.is_use_unique_sn, 0) AS is_use_unique_sn_insert,
                |   IFNULL(tps_insert.is_use_photo_fixation, 0) AS is_use_photo_fixation_insert,
                |   IFNULL(tps_insert.sn_data_type, ${SnDataType.UNKNOWN.value}) AS sn_data_type_insert,
                |   IFNULL(tps_insert.sn_mask, '') AS sn_mask_insert,
                |   IFNULL(tps_insert.sn_is_exp_year, 0) AS sn_is_exp_year_insert,
                |   IFNULL(tps_insert.sn_min_length, 0) AS sn_min_length_insert,
                |   IFNULL(tps_insert.sn_max_length, 0) AS sn_max_length_insert,
                |   IFNULL(tps_insert.is_handle_whole_cell, 0) AS is_handle_whole_cell_insert,
                |   IFNULL(tps_insert.is_require_enter_sn, 0) AS is_require_enter_sn_insert,
                |   IFNULL(tps_insert.use_tare_mode, 0) AS use_tare_mode_insert,
                |   IFNULL(tps_insert.is_handle_whole_tare, 0) AS is_handle_whole_tare_insert
                |FROM ${DbTemplateConst.TABLE} AS t
                |LEFT JOIN ${DbTemplateSettingsConst.TABLE} AS ts
                |   ON ts.template_id = t.id
                |   AND ts.doc_out_id IS NULL
                |LEFT JOIN ${DbTemplatePartSettingsConst.TABLE} AS tps_select
                |   ON tps_select.template_id = t.id
                |   AND tps_select.operation_type = ${OperationType.SELECT.value.toSql()}
                |   AND tps_select.doc_out_id IS NULL
                |LEFT JOIN ${DbTemplatePartSettingsConst.TABLE} AS tps_insert
                |   ON tps_insert.template_id = t.id
                |   AND tps_insert.operation_type = ${OperationType.INSERT.value.toSql()}
                |   AND tps_insert.doc_out_id IS NULL """.appendTo(this)

            "|WHERE ${TemplateByRolesSubQuery(userId.orEmpty(), "t.id").query}"
                .appendToIf(this, !userId.isNullOrEmpty())

            """|${if (limit > 0) "LIMIT $limit OFFSET $offset" else ""}
             """.appendTo(this)
        }.toString()
    }
}
