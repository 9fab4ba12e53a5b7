/*
 * Builds the SQLite query text that lists open top-level documents with everything needed to
 * describe their template. Each document row is left-joined to its template settings, to two
 * part-settings rows (one per operation type), to its client and to both of its warehouses. IFNULL
 * defaults replace missing joined values, so a document without settings still comes back with
 * zero or empty-string fields. The text is assembled in one pass: a fixed body, a status CASE
 * generated from the DocStatus enum, then optional role and LIMIT clauses chosen by the
 * constructor arguments.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.enums.DocState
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
import com.galnodex.datamobilex.data.db.sql.templatesRepository.TemplateByRolesSubQuery

/**
 * The query text depends only on the two constructor values. A non-empty userId adds a role filter
 * on the document template, and a positive limit caps the row count. Both may be null: a null
 * userId means no role filter and a null limit means no cap. Rows are ordered by the update
 * timestamp, newest first. The priority and status_priority values are only returned as columns
 * and play no part in the ordering.
 */
class SelectLastDocsSortedByPrioritySql(
    private val userId: String?,
    private val limit: Int? = null,
) : Query {
    /**
     * Short references to the constant holders whose table names are interpolated into the SQL
     * below. The template-settings table is used both for the ts join and for the correlated
     * subquery keyed by parent_doc_out_id.
     */
    private val docConst = DbDocConst
    private val templateSettingsConst = DbTemplateSettingsConst
    private val partSettingsConst = DbTemplatePartSettingsConst
    private val partSettingsAliases = CursorToTemplateMapper.PartSettingsAliases

    /**
     * Alias for the part-settings join restricted to OperationType.SELECT. Its columns are
     * returned with a _select suffix so they don't clash with the second join of the same table.
     */
    private val tpsSelect = "tps_select"
    /**
     * Alias for the second join of the same part-settings table, restricted to
     * OperationType.INSERT, whose columns get an _insert suffix. The two aliases must differ, or
     * SQLite would reject the repeated table name in the FROM clause.
     */
    private val tpsInsert = "tps_insert"

    /**
     * The text is rebuilt on every read, since this is a getter without a backing field. All joins
     * are LEFT, so a document lacking settings, a client or a warehouse still appears, with
     * defaults in the affected columns. selective_check_pack_mode defaults to the id of
     * SelectiveCheckPackMode.NOT_CHECK rather than 0. favorite_actions, favorite_operation,
     * use_osu_mode and need_confirm_km stay null when absent. The WHERE keeps only rows that have
     * an update timestamp, are not finished and have an empty parent doc out id.
     */
    override val query: String get() {
        // buildString itself adds no separator between pieces, so each piece carries its own
        // spacing. The body ends with a space after its last condition, the ORDER BY piece ends
        // with one and the LIMIT piece starts with one. Without these spaces, words from adjacent
        // clauses would run together.
        return buildString {
            // with brings appendTo and appendToIf into scope. Inside it, this refers to
            // StringExtensions, which is why every call names this@buildString as the target. Each
            // fragment keeps the same leading '|' margin as the body. The role fragment's text,
            // including the TemplateByRolesSubQuery call, is evaluated before appendToIf checks
            // its condition. The ?: "" fallback keeps that call valid for a null userId even
            // though the clause is then dropped. The limit check (limit ?: 0) > 0 means that null,
            // 0 or -3 add nothing, while 20 appends " LIMIT 20".
            with(StringExtensions) {
                """|SELECT
               |    IFNULL(d.number, '') AS number,
               |    IFNULL(d.id, 0) AS id, -- AS RowID
               |    IFNULL(d.date, '') AS date,
               |    d.date_timestamp AS date_timestamp,
               |    IFNULL(d.barcode, '') AS barcode, -- AS docBarcode
               |    IFNULL(d.is_local, 0) AS is_local,
               |    IFNULL(d.out_id, '') AS out_id,
               |    IFNULL(d.is_finished, 0) AS is_finished, -- AS IsOk
               |    IFNULL(d.status, 0) AS status,
               |    ${getStatusPriority()}
               |    IFNULL(d.comment, '') AS comment,
               |    d.alarm_message AS alarm_message,
               |    IFNULL(d.client_id, '') AS client_id,
               |    IFNULL(c.name, '') AS ${DbClientConst.TABLE}_name,
               |    IFNULL(d.template_name, '') AS template_name,
               |    IFNULL(d.template_id, '') AS template_id,
               |    IFNULL(ts.is_check_remaining_expiration_date, 0) AS is_check_remaining_expiration_date,
               |    IFNULL(ts.unload_incorrect_doc_action, 0) AS unload_incorrect_doc_action,
               |    IFNULL(ts.unload_incorrect_doc_option, 0) AS unload_incorrect_doc_option,
               |    IFNULL(ts.unload_incorrect_place_doc_action, 0) AS unload_incorrect_place_doc_action,
               |    IFNULL(ts.is_scan_art_again, 0) AS is_scan_art_again,
               |    IFNULL(ts.is_use_all_barcodes, 0) AS is_use_all_barcodes,
               |    IFNULL(ts.search_barcode_priority, 0) AS search_barcode_priority,
               |    IFNULL(ts.is_load_arts_with_doc, 0) AS is_load_arts_with_doc,
               |    IFNULL(ts.is_load_rows_on_open_doc, 0) AS is_load_rows_on_open_doc,
               |    IFNULL(ts.is_use_barcode_templates, 0) AS is_use_barcode_templates,
               |    IFNULL(ts.is_use_select_log_as_insert_task, 0) AS is_use_select_log_as_insert_task,
               |    IFNULL(ts.pack_list_generate_mode, 0) AS pack_list_generate_mode,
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
               |    IFNULL(ts.marking_sn_source, 0) AS marking_sn_source,
               |    IFNULL(ts.marking_check_ki_source, 0) AS marking_check_ki_source,
               |    IFNULL(ts.is_use_additional_forms, 0) AS is_use_additional_forms,
               |    IFNULL(ts.is_update_forms_from_server, 0) AS is_update_forms_from_server,
               |    IFNULL(ts.online_arts_catalog, 0) AS online_arts_catalog,
               |    IFNULL(ts.is_notify_getting_doc, 0) AS is_notify_getting_doc,
               |    IFNULL(ts.is_manual_apply_cell, 0) AS is_manual_apply_cell,
               |    IFNULL(ts.is_manual_apply_art, 0) AS is_manual_apply_art,
               |    IFNULL(ts.is_delete_left_task_qty, 0) AS is_delete_left_task_qty,
               |    IFNULL(ts.is_unload_completed_child_doc, 0) AS is_unload_completed_child_doc,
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
               |    IFNULL(ts.marking_check_km_owner_action, 0) AS marking_check_km_owner_action,
               |    IFNULL(ts.marking_check_km_status_action, 0) AS marking_check_km_status_action,
               |    IFNULL(ts.marking_allowed_statuses, 0) AS marking_allowed_statuses,
               |    IFNULL(ts.marking_without_km_enter_type, 0) AS marking_without_km_enter_type,
               |    IFNULL(ts.is_multi_sn_logic, 0) AS is_multi_sn_logic,
               |    IFNULL(ts.process_type, 0) AS process_type,
               |    IFNULL(ts.selective_check_pack_mode, ${SelectiveCheckPackMode.NOT_CHECK.id}) AS selective_check_pack_mode,
               |    IFNULL(ts.is_check_unit_task, 0) AS is_check_unit_task,
               |    IFNULL(ts.is_load_doc_logs, 0) AS is_load_doc_logs,
               |    ts.favorite_actions AS favorite_actions,
               |    ts.favorite_operation AS favorite_operation,
               |    ts.use_osu_mode AS use_osu_mode,
               |    ts.need_confirm_km AS need_confirm_km,
               |    IFNULL($tpsSelect.is_use_operation, 0) AS is_use_operation_select,
               |    IFNULL($tpsSelect.art_scan_action, 0) AS art_scan_action_select,
               |    IFNULL($tpsSelect.task_exceed_action, 0) AS task_exceed_action_select,
               |    IFNULL($tpsSelect.limit_exceed_action, 0) AS limit_exceed_action_select,
               |    IFNULL($tpsSelect.use_cell_mode, 0) AS use_cell_mode_select,
               |    IFNULL($tpsSelect.is_check_cell_by_task, 0) AS is_check_cell_by_task_select,
               |    IFNULL($tpsSelect.use_sn_mode, 0) AS use_sn_mode_select,
               |    IFNULL($tpsSelect.is_check_sn_by_task, 0) AS is_check_sn_by_task_select,
               |    IFNULL($tpsSelect.use_pack_mode, 0) AS use_pack_mode_select,
               |    IFNULL($tpsSelect.is_check_pack_by_task, 0) AS is_check_pack_by_task_select,
               |    IFNULL($tpsSelect.is_manual_quantity, 0) AS is_manual_quantity_select,
               |    IFNULL($tpsSelect.is_enter_to_commit, 0) AS is_enter_to_commit_select,
               |    IFNULL($tpsSelect.is_send_row_to_server, 0) AS is_send_row_to_server_select,
               |    IFNULL($tpsSelect.print_label_mode, 0) AS print_label_mode_select,
               |    IFNULL($tpsSelect.enter_cell_type, 0) AS enter_cell_type_select,
               |    IFNULL($tpsSelect.is_get_cells_from_server, 0) AS is_get_cells_from_server_select,
               |    IFNULL($tpsSelect.filter_type, 0) AS filter_type_select,
               |    IFNULL($tpsSelect.is_use_unique_sn, 0) AS is_use_unique_sn_select,
               |    IFNULL($tpsSelect.is_use_photo_fixation, 0) AS is_use_photo_fixation_select,
               |    IFNULL($tpsSelect.sn_data_type, 0) AS sn_data_type_select,
               |    IFNULL($tpsSelect.sn_mask, '') AS sn_mask_select,
               |    IFNULL($tpsSelect.sn_is_exp_year, '') AS sn_is_exp_year_select,
               |    IFNULL($tpsSelect.sn_min_length, '') AS sn_min_length_select,
               |    IFNULL($tpsSelect.sn_max_length, '') AS sn_max_length_select,
               |    IFNULL($tpsSelect.is_handle_whole_cell, 0) AS is_handle_whole_cell_select,
               |    IFNULL($tpsSelect.is_require_enter_sn, 0) AS is_require_enter_sn_select,
               |    IFNULL($tpsSelect.use_tare_mode, 0) AS use_tare_mode_select,
               |    IFNULL($tpsSelect.is_handle_whole_tare, 0) AS is_handle_whole_tare_select,
               |    IFNULL($tpsInsert.task_exceed_action, 0) AS task_exceed_action_insert,
               |    IFNULL($tpsInsert.limit_exceed_action, 0) AS limit_exceed_action_insert,
               |    IFNULL($tpsInsert.use_cell_mode, 0) AS use_cell_mode_insert,
               |    IFNULL($tpsInsert.is_check_cell_by_task, 0) AS is_check_cell_by_task_insert,
               |    IFNULL($tpsInsert.use_sn_mode, 0) AS use_sn_mode_insert,
               |    IFNULL($tpsInsert.is_check_sn_by_task, 0) AS is_check_sn_by_task_insert,
               |    IFNULL($tpsInsert.use_pack_mode, 0) AS use_pack_mode_insert,
               |    IFNULL($tpsInsert.is_check_pack_by_task, 0) AS is_check_pack_by_task_insert,
               |    IFNULL($tpsInsert.is_manual_quantity, 0) AS is_manual_quantity_insert,
               |    IFNULL($tpsInsert.is_enter_to_commit, 0) AS is_enter_to_commit_insert,
               |    IFNULL($tpsInsert.is_send_row_to_server, 0) AS is_send_row_to_server_insert,
               |    IFNULL($tpsInsert.is_use_operation, 0) AS is_use_operation_insert,
               |    IFNULL($tpsInsert.art_scan_action, 0) AS art_scan_action_insert,
               |    IFNULL($tpsInsert.print_label_mode, 0) AS print_label_mode_insert,
               |    IFNULL($tpsInsert.enter_cell_type, 0) AS enter_cell_type_insert,
               |    IFNULL($tpsInsert.is_get_cells_from_server, 0) AS is_get_cells_from_server_insert,
               |    IFNULL($tpsInsert.filter_type, 0) AS filter_type_insert,
               |    IFNULL($tpsInsert.is_use_unique_sn, 0) AS is_use_unique_sn_insert,
               |    IFNULL($tpsInsert.sn_data_type, 0) AS sn_data_type_insert,
               |    IFNULL($tpsInsert.sn_mask, '') AS sn_mask_insert,
               |    IFNULL($tpsInsert.sn_is_exp_year, '') AS sn_is_exp_year_insert,
               |    IFNULL($tpsInsert.sn_min_length, '') AS sn_min_length_insert,
               |    IFNULL($tpsInsert.sn_max_length, '') AS sn_max_length_insert,
               |    IFNULL($tpsInsert.is_handle_whole_cell, 0) AS is_handle_whole_cell_insert,
               |    IFNULL($tpsInsert.is_require_enter_sn, 0) AS is_require_enter_sn_insert,
               |    IFNULL($tpsInsert.is_use_photo_fixation, 0) AS is_use_photo_fixation_insert,
               |    IFNULL($tpsInsert.use_tare_mode, 0) AS use_tare_mode_insert,
               |    IFNULL($tpsInsert.is_handle_whole_tare, 0) AS is_handle_whole_tare_insert,
               |    IFNULL(d.warehouse_id, '') AS warehouse_id,
               |    IFNULL(wa.name, '') AS ${DbWarehouseConst.TABLE}_name,
               |    IFNULL(d.second_warehouse_id, '') AS second_warehouse_id,
               |    IFNULL(wa2.name, '') AS ${DbWarehouseConst.TABLE}2_name,
               |    IFNULL(d.group_last_request_date, 0) AS group_last_request_date,
               |    IFNULL(d.is_parent, 0) AS is_parent,
               |    IFNULL(d.parent_doc_out_id, '') AS parent_doc_out_id,
               |    IFNULL(d.inn, 0) AS inn,
               |    IFNULL(d.is_offline_mode, 0) AS is_offline_mode,
               |    IFNULL(d.is_rows_loaded, 0) AS is_rows_loaded,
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
               |    d.priority AS priority
               |FROM
               |    ${docConst.TABLE} AS d
               |LEFT JOIN ${templateSettingsConst.TABLE} AS ts 
               |    ON ts.doc_out_id = d.out_id
               |    AND ts.template_id = d.template_id
               |LEFT JOIN ${partSettingsConst.TABLE} AS $tpsSelect 
               |    ON $tpsSelect.doc_out_id = d.out_id 
               |    AND $tpsSelect.template_id = d.template_id 
               |    AND $tpsSelect.operation_type = ${OperationType.SELECT.value.toSql()}
               |LEFT JOIN ${partSettingsConst.TABLE} AS $tpsInsert 
               |    ON $tpsInsert.doc_out_id = d.out_id 
               |    AND $tpsInsert.template_id = d.template_id 
               |    AND $tpsInsert.operation_type = ${OperationType.INSERT.value.toSql()}
               |LEFT JOIN (SELECT id, name FROM ${DbClientConst.TABLE}) AS c ON d.client_id = c.id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa ON wa.id = d.warehouse_id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa2 ON wa2.id = d.second_warehouse_id
               |WHERE
               |    d.${docConst.UPDATED_AT} NOT NULL
               |    AND IFNULL(is_finished, 0) = 0
               |    AND IFNULL(parent_doc_out_id, '') = '' """.appendTo(this@buildString)
                "|    AND (${TemplateByRolesSubQuery(userId ?: "", "d.template_id").query})"
                    .appendToIf(this@buildString, !userId.isNullOrEmpty())
                "|ORDER BY d.${docConst.UPDATED_AT} DESC ".appendTo(this@buildString)
                "| LIMIT $limit".appendToIf(this@buildString, (limit ?: 0) > 0)
            }
        }
    }

    /**
     * Produces one select-list entry, status_priority, by mapping each document status code to its
     * priority through a CASE over the DocStatus enum. Its output is spliced between the status
     * and comment columns of the main SELECT. The result is computed fresh on each call because
     * the enum is iterated every time the query text is built.
     */
    private fun getStatusPriority() = buildString {
        // IFNULL makes a null status compare as 0, so such a row matches the WHEN for value 0 if
        // the enum defines one, and otherwise falls to the ELSE.
        appendLine("CASE IFNULL(d.status, 0)")
        // Emits one WHEN branch per enum constant, in declaration order. If two constants share a
        // value, SQLite takes the first matching branch. For example, a constant with value 2 and
        // priority 5 yields the line WHEN 2 THEN 5.
        DocState.DocStatus.values().forEach { status ->
            appendLine("WHEN ${status.value} THEN ${status.priority}")
        }
        // Any status code not present in the enum gets priority 0. The trailing comma is required
        // because the comment column follows directly in the SELECT list. Removing it would make
        // the generated SQL invalid.
        appendLine("ELSE 0 END AS status_priority,")
    }
}
