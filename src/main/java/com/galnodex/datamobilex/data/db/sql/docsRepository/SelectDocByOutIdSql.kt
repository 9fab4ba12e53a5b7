/*
 * Builds one SQLite SELECT that reads a document by its out_id together with its template
 * settings, the part settings of the SELECT and INSERT operations, the client name and the names
 * of two warehouses. The query getter hands three raw-string pieces to appendTo with one
 * StringBuilder and returns the joined text. The out_id filter and both operation_type values are
 * written into the text through toSql instead of placeholders. Most columns are wrapped in IFNULL
 * so a missing joined row reads as 0 or '' rather than NULL, while a few pass through unchanged.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.mappers.CursorToTemplateMapper
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * outId is the only input. It ends up in the final WHERE clause as d.out_id compared with
 * outId.toSql(), so an out_id with no document gives an empty result rather than an error. Every
 * join keys on the same d.out_id, and a LEFT JOIN repeats the document row for each match. The
 * reader therefore gets one row per document only while the template settings table holds at most
 * one row per doc_out_id, and the part settings table at most one per doc_out_id and
 * operation_type.
 */
class SelectDocByOutIdSql(private val outId: String) : Query {

    /**
     * Documents table. It is the FROM source under alias d, and it is read again under alias pd
     * inside the parent_doc_group_type subquery, where the parent row is the one whose out_id
     * equals the child's parent_doc_out_id. Most d columns are wrapped in IFNULL, giving 0 for
     * flags such as is_finished and '' for text such as number. The columns date_timestamp,
     * alarm_message, priority, started_at and viewed_at are read raw and can come back NULL.
     */
    private val docConst = DbDocConst
    /**
     * Template settings table, joined as ts on ts.doc_out_id = d.out_id. It is also read under
     * alias pd in the is_unload_completed_doc subquery to fetch the parent document's row. With no
     * ts row, wrapped columns fall back to 0, except selective_check_pack_mode, which falls back
     * to SelectiveCheckPackMode.NOT_CHECK.id. The columns favorite_actions, favorite_operation,
     * use_osu_mode and need_confirm_km are not wrapped and come back NULL.
     */
    private val templateSettingsConst = DbTemplateSettingsConst
    /**
     * Part settings table, joined twice to the same document: once filtered to the SELECT
     * operation type and once to the INSERT one. The two joins share column names, so each output
     * column carries a _select or _insert suffix. A document with only a SELECT row gets IFNULL
     * defaults in every _insert column, or NULL for unwrapped ones such as use_kit_mode_insert and
     * group_sn_type_insert.
     */
    private val partSettingsConst = DbTemplatePartSettingsConst
    private val cursorToTemplateMapper = CursorToTemplateMapper.PartSettingsAliases

    // Table aliases for the part settings of the SELECT and INSERT operations
    private val cursorToTemplateMapperSelect = "tps_select"
    /**
     * Both alias strings are spliced into the SQL as table aliases and as prefixes of their
     * columns, so they must stay distinct from each other and from d, ts, c, wa, wa2 and pd.
     * Renaming them changes only the text inside the statement. The result column names come from
     * the AS clauses with fixed _select and _insert suffixes, so readers of the cursor see the
     * same names.
     */
    private val cursorToTemplateMapperInsert = "tps_insert"

    /**
     * Declared with get(), so a new string is built on every access; with(StringExtensions) brings
     * appendTo into scope for the raw strings. The three pieces go into the same builder in order,
     * and the SELECT list runs across all of them: the first two pieces end with a comma, and only
     * the last column before FROM has none. The first piece ends in an SQL -- comment, which
     * SQLite ignores up to the end of the line, so the next piece's columns are read only if they
     * start on a new line.
     */
    override val query: String get() = with(StringExtensions) {
        // The first piece also resolves is_unload_completed_doc. A document with is_parent 0 or
        // NULL and a non-empty parent_doc_out_id counts as a child and takes
        // is_unload_completed_child_doc from its parent's template settings row, ignoring its own
        // ts value. Example: is_parent NULL, parent_doc_out_id 'P1', and the P1 settings row holds
        // 1, so the column is 1. That subquery has no IFNULL, so a child whose parent has no
        // settings row reads NULL. If the parent has several settings rows, SQLite takes the first
        // one the subquery returns.
        val builder = StringBuilder()
        """|SELECT
               |    IFNULL(d.number, '') AS number,
               |    IFNULL(d.id, 0) AS id, -- AS RowID
               |    IFNULL(d.date, '') AS date,
               |    d.date_timestamp AS date_timestamp,
               |    IFNULL(d.barcode, '') AS barcode, -- AS docBarcode
               |    IFNULL(d.is_local, 0) AS is_local,
               |    IFNULL(d.is_pinned, 0) AS is_pinned,
               |    IFNULL(d.out_id, '') AS out_id,
               |    IFNULL(d.is_finished, 0) AS is_finished, -- AS IsOk
               |    IFNULL(d.status, 0) AS status,
               |    IFNULL(d.comment, '') AS comment,
               |    d.alarm_message AS alarm_message,
               |    IFNULL(d.client_id, '') AS client_id,
               |    IFNULL(c.name, '') AS ${DbClientConst.TABLE}_name,
               |    IFNULL(d.template_name, '') AS template_name,
               |    IFNULL(d.template_description, '') AS template_description,
               |    IFNULL(d.template_id, '') AS template_id,
               |    IFNULL(d.is_offline_mode, 0) AS is_offline_mode,
               |    IFNULL(d.is_rows_loaded, 0) AS is_rows_loaded,
               |    IFNULL(d.is_logs_loaded, 0) AS is_logs_loaded,
               |    IFNULL(ts.is_check_remaining_expiration_date, 0) AS is_check_remaining_expiration_date,
               |    IFNULL(ts.is_load_arts_with_doc, 0) AS is_load_arts_with_doc,
               |    IFNULL(ts.is_load_rows_on_open_doc, 0) AS is_load_rows_on_open_doc,
               |    IFNULL(ts.is_fast_scan_mode, 0) AS is_fast_scan_mode,
               |    IFNULL(ts.is_use_user_filters, 0) AS is_use_user_filters,
               |    IFNULL(ts.marking_is_scan_km_only, 0) AS marking_is_scan_km_only,
               |    IFNULL(ts.is_use_barcode_templates, 0) AS is_use_barcode_templates,
               |    IFNULL(ts.is_use_select_log_as_insert_task, 0) AS is_use_select_log_as_insert_task,
               |    IFNULL(ts.pack_list_generate_mode, 0) AS pack_list_generate_mode,
               |    IFNULL(ts.unload_incorrect_doc_action, 0) AS unload_incorrect_doc_action,
               |    IFNULL(ts.unload_incorrect_doc_option, 0) AS unload_incorrect_doc_option,
               |    IFNULL(ts.unload_incorrect_place_doc_action, 0) AS unload_incorrect_place_doc_action,
               |    IFNULL(ts.is_scan_art_again, 0) AS is_scan_art_again,
               |    IFNULL(ts.is_use_all_barcodes, 0) AS is_use_all_barcodes,
               |    IFNULL(ts.search_barcode_priority, 0) AS search_barcode_priority,
               |    IFNULL(ts.is_disable_manual_change_client, 0) AS is_disable_manual_change_client,
               |    IFNULL(ts.is_disable_reader_change_client, 0) AS is_disable_reader_change_client,
               |    IFNULL(ts.is_disable_manual_change_warehouse, 0) AS is_disable_manual_change_warehouse,
               |    IFNULL(ts.is_reader_track_1_use, 0) AS is_reader_track_1_use,
               |    IFNULL(ts.is_reader_track_2_use, 0) AS is_reader_track_2_use,
               |    IFNULL(ts.is_reader_track_3_use, 0) AS is_reader_track_3_use,
               |    IFNULL(ts.new_art_action, 0) AS new_art_action,
               |    IFNULL(ts.is_from_select_to_insert_art_by_art, 0) AS is_from_select_to_insert_art_by_art,
               |    IFNULL(ts.unique_barcode_mode, 0) AS unique_barcode_mode,
               |    IFNULL(ts.is_multi_doc, 0) AS is_multi_doc,
               |    IFNULL(ts.multi_doc_timeout, 0) AS multi_doc_timeout,
               |    IFNULL(ts.is_play_multi_doc_sound, 0) AS is_play_multi_doc_sound,
               |    IFNULL(ts.is_egais_doc, 0) AS is_egais_doc,
               |    IFNULL(ts.egais_enter_data_matrix_mode, 0) AS egais_enter_data_matrix_mode,
               |    IFNULL(ts.egais_is_use_bottling_date, 0) AS egais_is_use_bottling_date,
               |    IFNULL(ts.egais_enter_pdf417_barcode_mode, 0) AS egais_enter_pdf417_barcode_mode,
               |    IFNULL(ts.egais_is_compare, 0) AS egais_is_compare,
               |    IFNULL(ts.egais_is_check_egais_mark_on_server, 0) AS egais_is_check_egais_mark_on_server,
               |    IFNULL(ts.egais_version, 0) AS egais_version,
               |    IFNULL(ts.egais_is_use_blank_a, 0) AS egais_is_use_blank_a,
               |    IFNULL(ts.egais_is_use_blank_b, 0) AS egais_is_use_blank_b,
               |    IFNULL(ts.egais_is_get_bottling_date_from_server, 0) AS egais_is_get_bottling_date_from_server,
               |    IFNULL(ts.is_marking_doc, 0) AS is_marking_doc,
               |    IFNULL(ts.marking_check_task_mode, 0) AS marking_check_task_mode,
               |    IFNULL(ts.marking_ean_scan_type, 0) AS marking_ean_scan_type,
               |    IFNULL(ts.marking_is_ean_equals_gtin, 0) AS marking_is_ean_equals_gtin,
               |    IFNULL(ts.marking_is_search_by_km, 0) AS marking_is_search_by_km,
               |    IFNULL(ts.marking_is_only_mark_art, 0) AS marking_is_only_mark_art,
               |    IFNULL(ts.marking_without_km_enter_type, 0) AS marking_without_km_enter_type,
               |    IFNULL(ts.marking_sn_source, 0) AS marking_sn_source,
               |    IFNULL(ts.marking_check_ki_source, 0) AS marking_check_ki_source,
               |    IFNULL(ts.is_use_additional_forms, 0) AS is_use_additional_forms,
               |    IFNULL(ts.is_update_forms_from_server, 0) AS is_update_forms_from_server,
               |    IFNULL(ts.is_group_selection_forms, 0) AS is_group_selection_forms,
               |    IFNULL(ts.online_arts_catalog, 0) AS online_arts_catalog,
               |    IFNULL(ts.is_notify_getting_doc, 0) AS is_notify_getting_doc,
               |    IFNULL(ts.is_manual_apply_cell, 0) AS is_manual_apply_cell,
               |    IFNULL(ts.is_manual_apply_art, 0) AS is_manual_apply_art,
               |    IFNULL(ts.is_delete_left_task_qty, 0) AS is_delete_left_task_qty,
               |    CASE
               |        WHEN
               |            IFNULL(d.is_parent, 0) = 0
               |            AND IFNULL(d.parent_doc_out_id, '') <> ''
               |        THEN (
               |            SELECT
               |                pd.is_unload_completed_child_doc
               |            FROM
               |                ${templateSettingsConst.TABLE} AS pd
               |            WHERE
               |                pd.doc_out_id = d.parent_doc_out_id
               |        )
               |        ELSE
               |            IFNULL(ts.is_unload_completed_doc, 0)
               |    END AS is_unload_completed_doc,
               |    IFNULL(ts.is_get_sn_list_from_server, 0) AS is_get_sn_list_from_server,
               |    IFNULL(ts.is_use_second_warehouse, 0) AS is_use_second_warehouse,
               |    IFNULL(ts.required_pack_qty, 0) AS required_pack_qty,
               |    IFNULL(ts.is_can_skip_pack, 0) AS is_can_skip_pack,
               |    IFNULL(ts.is_unload_completed_child_doc, 0) AS is_unload_completed_child_doc,
               |    IFNULL(ts.marking_check_km_owner_action, 0) AS marking_check_km_owner_action,
               |    IFNULL(ts.marking_check_km_status_action, 0) AS marking_check_km_status_action,
               |    IFNULL(ts.marking_allowed_statuses, 0) AS marking_allowed_statuses,
               |    IFNULL(ts.is_multi_sn_logic, 0) AS is_multi_sn_logic,
               |    IFNULL(ts.process_type, 0) AS process_type,
               |    IFNULL(ts.selective_check_pack_mode, ${SelectiveCheckPackMode.NOT_CHECK.id}) AS selective_check_pack_mode,
               |    IFNULL(ts.is_check_unit_task, 0) AS is_check_unit_task,
               |    IFNULL(ts.is_load_doc_logs, 0) AS is_load_doc_logs,
               |    ts.favorite_actions AS favorite_actions,
               |    ts.favorite_operation AS favorite_operation,
               |    ts.use_osu_mode AS use_osu_mode,
               |    ts.need_confirm_km AS need_confirm_km,
               |    IFNULL($cursorToTemplateMapperSelect.is_use_photo_fixation, 0) AS is_use_photo_fixation_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_use_operation, 0) AS is_use_operation_select,
               |    IFNULL($cursorToTemplateMapperSelect.art_scan_action, 0) AS art_scan_action_select,
               |    IFNULL($cursorToTemplateMapperSelect.task_exceed_action, 0) AS task_exceed_action_select,
               |    IFNULL($cursorToTemplateMapperSelect.limit_exceed_action, 0) AS limit_exceed_action_select,
               |    IFNULL($cursorToTemplateMapperSelect.use_cell_mode, 0) AS use_cell_mode_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_check_cell_by_task, 0) AS is_check_cell_by_task_select,
               |    IFNULL($cursorToTemplateMapperSelect.use_sn_mode, 0) AS use_sn_mode_select,
               |    $cursorToTemplateMapperSelect.sn_manual_quantity_mode AS sn_manual_quantity_mode_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_check_sn_by_task, 0) AS is_check_sn_by_task_select,
               |    IFNULL($cursorToTemplateMapperSelect.use_pack_mode, 0) AS use_pack_mode_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_check_pack_by_task, 0) AS is_check_pack_by_task_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_manual_quantity, 0) AS is_manual_quantity_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_enter_to_commit, 0) AS is_enter_to_commit_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_send_row_to_server, 0) AS is_send_row_to_server_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_verify_row_on_server, 0) AS is_verify_row_on_server_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_verify_pack_on_server, 0) AS is_verify_pack_on_server_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_require_enter_pack_for_cell, 0) AS is_require_enter_pack_for_cell_select,
               |    IFNULL($cursorToTemplateMapperSelect.print_label_mode, 0) AS print_label_mode_select,
               |    IFNULL($cursorToTemplateMapperSelect.enter_cell_type, 0) AS enter_cell_type_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_get_cells_from_server, 0) AS is_get_cells_from_server_select,
               |    IFNULL($cursorToTemplateMapperSelect.filter_type, 0) AS filter_type_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_use_unique_sn, 0) AS is_use_unique_sn_select,
               |    IFNULL($cursorToTemplateMapperSelect.sn_data_type, 0) AS sn_data_type_select,
               |    IFNULL($cursorToTemplateMapperSelect.sn_mask, '') AS sn_mask_select,
               |    IFNULL($cursorToTemplateMapperSelect.sn_is_exp_year, '') AS sn_is_exp_year_select,
               |    IFNULL($cursorToTemplateMapperSelect.sn_min_length, '') AS sn_min_length_select,
               |    IFNULL($cursorToTemplateMapperSelect.sn_max_length, '') AS sn_max_length_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_handle_whole_cell, 0) AS is_handle_whole_cell_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_require_enter_sn, 0) AS is_require_enter_sn_select,
               |    IFNULL($cursorToTemplateMapperSelect.use_tare_mode, 0) AS use_tare_mode_select,
               |    IFNULL($cursorToTemplateMapperSelect.is_handle_whole_tare, 0) AS is_handle_whole_tare_select,
               |    IFNULL($cursorToTemplateMapperSelect.row_task_replace_mode, 0) AS row_task_replace_mode_select,
               |    $cursorToTemplateMapperSelect.use_kit_mode AS use_kit_mode_select,
               |    IFNULL($cursorToTemplateMapperSelect.group_cell_type, 0) AS group_cell_type_select,
               |    $cursorToTemplateMapperSelect.group_sn_type AS group_sn_type_select,
               |    $cursorToTemplateMapperSelect.enter_cell_position AS enter_cell_position_select,
               |    IFNULL($cursorToTemplateMapperSelect.task_place_exceed_action, 0) AS task_place_exceed_action_select,
               |    IFNULL($cursorToTemplateMapperInsert.task_exceed_action, 0) AS task_exceed_action_insert,
               |    IFNULL($cursorToTemplateMapperInsert.limit_exceed_action, 0) AS limit_exceed_action_insert,
               |    IFNULL($cursorToTemplateMapperInsert.use_cell_mode, 0) AS use_cell_mode_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_check_cell_by_task, 0) AS is_check_cell_by_task_insert,
               |    IFNULL($cursorToTemplateMapperInsert.use_sn_mode, 0) AS use_sn_mode_insert,
               |    $cursorToTemplateMapperInsert.sn_manual_quantity_mode AS sn_manual_quantity_mode_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_check_sn_by_task, 0) AS is_check_sn_by_task_insert,
               |    IFNULL($cursorToTemplateMapperInsert.use_pack_mode, 0) AS use_pack_mode_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_check_pack_by_task, 0) AS is_check_pack_by_task_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_manual_quantity, 0) AS is_manual_quantity_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_enter_to_commit, 0) AS is_enter_to_commit_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_send_row_to_server, 0) AS is_send_row_to_server_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_verify_row_on_server, 0) AS is_verify_row_on_server_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_verify_pack_on_server, 0) AS is_verify_pack_on_server_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_require_enter_pack_for_cell, 0) AS is_require_enter_pack_for_cell_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_use_operation, 0) AS is_use_operation_insert,
               |    IFNULL($cursorToTemplateMapperInsert.art_scan_action, 0) AS art_scan_action_insert,
               |    IFNULL($cursorToTemplateMapperInsert.print_label_mode, 0) AS print_label_mode_insert,
               |    IFNULL($cursorToTemplateMapperInsert.enter_cell_type, 0) AS enter_cell_type_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_get_cells_from_server, 0) AS is_get_cells_from_server_insert,
               |    IFNULL($cursorToTemplateMapperInsert.filter_type, 0) AS filter_type_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_use_unique_sn, 0) AS is_use_unique_sn_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_use_photo_fixation, 0) AS is_use_photo_fixation_insert,
               |    IFNULL($cursorToTemplateMapperInsert.sn_data_type, 0) AS sn_data_type_insert,
               |    IFNULL($cursorToTemplateMapperInsert.sn_mask, '') AS sn_mask_insert,
               |    IFNULL($cursorToTemplateMapperInsert.sn_is_exp_year, '') AS sn_is_exp_year_insert,
               |    IFNULL($cursorToTemplateMapperInsert.sn_min_length, '') AS sn_min_length_insert,
               |    IFNULL($cursorToTemplateMapperInsert.sn_max_length, '') AS sn_max_length_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_handle_whole_cell, 0) AS is_handle_whole_cell_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_require_enter_sn, 0) AS is_require_enter_sn_insert,
               |    IFNULL($cursorToTemplateMapperInsert.use_tare_mode, 0) AS use_tare_mode_insert,
               |    IFNULL($cursorToTemplateMapperInsert.is_handle_whole_tare, 0) AS is_handle_whole_tare_insert,
               |    IFNULL($cursorToTemplateMapperInsert.row_task_replace_mode, 0) AS row_task_replace_mode_insert,
               |    $cursorToTemplateMapperInsert.use_kit_mode AS use_kit_mode_insert,
               |    IFNULL($cursorToTemplateMapperInsert.group_cell_type, 0) AS group_cell_type_insert,
               |    $cursorToTemplateMapperInsert.group_sn_type AS group_sn_type_insert,
               |    $cursorToTemplateMapperInsert.enter_cell_position AS enter_cell_position_insert,
               |    IFNULL($cursorToTemplateMapperInsert.task_place_exceed_action, 0) AS task_place_exceed_action_insert,
               |    IFNULL(d.warehouse_id, '') AS warehouse_id,
               |    IFNULL(wa.name, '') AS ${DbWarehouseConst.TABLE}_name, -- AS warehouseName
               |    IFNULL(d.second_warehouse_id, '') AS second_warehouse_id,
               |    IFNULL(wa2.name, '') AS ${DbWarehouseConst.TABLE}2_name, -- AS warehouse2Name""".appendTo(builder)
        """|    IFNULL(d.group_last_request_date, 0) AS group_last_request_date,
               |    IFNULL(d.is_parent, 0) AS is_parent,
               |    IFNULL(d.parent_doc_out_id, '') AS parent_doc_out_id,""".appendTo(builder)
        """|    IFNULL(d.inn, 0) AS inn,
               |    CASE WHEN
               |        IFNULL(d.parent_doc_group_type, 0) = 0
               |        AND IFNULL(d.parent_doc_out_id, '') != ''
               |        THEN (
               |            SELECT
               |                pd.parent_doc_group_type
               |            FROM ${docConst.TABLE} AS pd
               |            WHERE pd.out_id = d.parent_doc_out_id
               |        )
               |        ELSE d.parent_doc_group_type
               |    END AS parent_doc_group_type,
               |    d.priority AS priority,
               |    d.started_at AS started_at,
               |    d.viewed_at AS viewed_at
               |FROM
               |    ${docConst.TABLE} AS d
               |LEFT JOIN ${templateSettingsConst.TABLE} AS ts ON ts.doc_out_id = d.out_id
               |LEFT JOIN ${partSettingsConst.TABLE} AS $cursorToTemplateMapperSelect ON $cursorToTemplateMapperSelect.doc_out_id = d.out_id AND $cursorToTemplateMapperSelect.operation_type = ${OperationType.SELECT.value.toSql()}
               |LEFT JOIN ${partSettingsConst.TABLE} AS $cursorToTemplateMapperInsert ON $cursorToTemplateMapperInsert.doc_out_id = d.out_id AND $cursorToTemplateMapperInsert.operation_type = ${OperationType.INSERT.value.toSql()}
               |LEFT JOIN (SELECT id, name FROM ${DbClientConst.TABLE}) AS c ON d.client_id = c.id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa ON wa.id = d.warehouse_id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa2 ON wa2.id = d.second_warehouse_id
               |WHERE
               |    d.out_id = ${outId.toSql()}""".appendTo(builder)
        // The third piece resolves parent_doc_group_type. When the document's own value is 0 or
        // NULL and it has a parent_doc_out_id, the parent document's parent_doc_group_type is used
        // instead. Example: own value NULL and parent 'P1' holding 2, so the column is 2. With no
        // parent, the ELSE branch returns the raw value, so a NULL stays NULL. The client join
        // goes through a subquery of id and name only, and the warehouse table is joined twice, as
        // wa and wa2, for the two warehouse ids. This string is the last expression, so it is what
        // query returns.
        builder.toString()
    }

}
