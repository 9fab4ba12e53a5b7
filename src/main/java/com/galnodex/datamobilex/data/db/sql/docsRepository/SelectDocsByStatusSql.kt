/*
 * Builds the SQLite query that lists documents with a given status and finished flag, each row
 * joined to everything needed to rebuild its template settings. The query getter assembles one
 * SELECT from the document table d. It adds a LEFT JOIN to the per-document template settings ts,
 * two LEFT JOINs to the part-settings table under the aliases held in tps_select and tps_insert,
 * and lookups of the client name and up to two warehouse names. Because every join is LEFT, a
 * document with no settings, client or warehouse still comes back, with most missing columns
 * replaced by 0 or '' through IFNULL. The two constructor values only enter the WHERE clause.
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

/**
 * The result set mixes document columns, template-level settings, and part settings split by
 * operation type. The part-settings columns carry a _select or _insert suffix so the two joined
 * rows can be told apart, for example use_cell_mode_select versus use_cell_mode_insert. status is
 * compared through its value and isFinished through toSql, both against the raw columns without
 * IFNULL, so a document whose status or is_finished is NULL matches no combination of arguments.
 * Both properties are fixed at construction, so one instance always describes the same filter.
 */
class SelectDocsByStatusSql(
    private val status: DocState.DocStatus,
    private val isFinished: Boolean
) :
    Query {
    /**
     * Local name for the document table constant; its TABLE serves both as the main table d and
     * inside the parent_doc_group_type subquery that looks up the parent document by out_id.
     */
    private val docConst = DbDocConst
    /**
     * Local name for the template settings constant. Its TABLE serves the ts join, matched on both
     * doc_out_id and template_id so settings belong to one document and its template. It also
     * serves the subquery that reads is_unload_completed_child_doc from a child document's parent.
     */
    private val templateSettingsConst = DbTemplateSettingsConst
    /**
     * Local name for the part-settings constant. The same TABLE is joined twice, once per
     * operation type, so each document can pick up one select row and one insert row of settings.
     * If the table held two rows for the same doc_out_id, template_id and operation_type, the LEFT
     * JOIN would return that document more than once.
     */
    private val partSettingsConst = DbTemplatePartSettingsConst
    private val part_settings_aliases = CursorToTemplateMapper.PartSettingsAliases
    /**
     * Alias given to the part-settings join filtered by OperationType.SELECT. It is interpolated
     * both into the JOIN clause and into every column reference such as tps_select.use_sn_mode, so
     * changing it here changes all of them at once. It must stay a valid SQL identifier and differ
     * from tps_insert, otherwise the two joins would collide.
     */
    private val tps_select = "tps_select"
    /**
     * Alias for the second part-settings join, filtered by OperationType.INSERT; its columns are
     * selected with the _insert suffix. The select and insert column lists are not in the same
     * order, so code reading them by position must follow each list's own order.
     */
    private val tps_insert = "tps_insert"
    /**
     * Recomputed on every access, since it is a getter over buildString rather than a stored
     * value. is_unload_completed_doc falls back to the parent: for a child (is_parent 0 or NULL
     * and a non-empty parent_doc_out_id) it comes from the parent's is_unload_completed_child_doc,
     * otherwise from ts.is_unload_completed_doc defaulting to 0. Example: a child with
     * parent_doc_out_id 'P1' reads is_unload_completed_child_doc from the template-settings row
     * whose doc_out_id is 'P1', ignoring its own ts row. If no such row exists, the scalar
     * subquery yields NULL.
     */
    override val query: String
        get() = buildString {
            // parent_doc_group_type follows the same pattern: when the document's own value is 0
            // or NULL and it has a parent, the value is read from the document row whose out_id
            // equals parent_doc_out_id. Otherwise the document's own column is returned as is, so
            // a NULL stays NULL when there is no parent. selective_check_pack_mode defaults to
            // SelectiveCheckPackMode.NOT_CHECK.id instead of 0. favorite_actions,
            // favorite_operation, use_osu_mode, need_confirm_km, alarm_message, date_timestamp and
            // priority have no IFNULL and can be NULL. The margin-prefixed template goes into the
            // builder through appendTo from the StringExtensions scope.
            with(StringExtensions) {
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
               |    IFNULL(d.status, 0),
               |    IFNULL(d.comment, '') AS comment,
               |    d.alarm_message AS alarm_message,
               |    IFNULL(d.client_id, '') AS client_id,
               |    IFNULL(c.name, '') AS ${DbClientConst.TABLE}_name,
               |    IFNULL(d.template_name, '') AS template_name,
               |    IFNULL(d.template_description, '') AS template_description,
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
               |    IFNULL(ts.is_group_selection_forms, 0) AS is_group_selection_forms,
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
               |    IFNULL($tps_select.is_use_operation, 0) AS is_use_operation_select,
               |    IFNULL($tps_select.art_scan_action, 0) AS art_scan_action_select,
               |    IFNULL($tps_select.task_exceed_action, 0) AS task_exceed_action_select,
               |    IFNULL($tps_select.limit_exceed_action, 0) AS limit_exceed_action_select,
               |    IFNULL($tps_select.use_cell_mode, 0) AS use_cell_mode_select,
               |    IFNULL($tps_select.is_check_cell_by_task, 0) AS is_check_cell_by_task_select,
               |    IFNULL($tps_select.use_sn_mode, 0) AS use_sn_mode_select,
               |    IFNULL($tps_select.is_check_sn_by_task, 0) AS is_check_sn_by_task_select,
               |    IFNULL($tps_select.use_pack_mode, 0) AS use_pack_mode_select,
               |    IFNULL($tps_select.is_check_pack_by_task, 0) AS is_check_pack_by_task_select,
               |    IFNULL($tps_select.is_manual_quantity, 0) AS is_manual_quantity_select,
               |    IFNULL($tps_select.is_enter_to_commit, 0) AS is_enter_to_commit_select,
               |    IFNULL($tps_select.is_send_row_to_server, 0) AS is_send_row_to_server_select,
               |    IFNULL($tps_select.is_verify_row_on_server, 0) AS is_verify_row_on_server_select,
               |    IFNULL($tps_select.is_verify_pack_on_server, 0) AS is_verify_pack_on_server_select,
               |    IFNULL($tps_select.is_require_enter_pack_for_cell, 0) AS is_require_enter_pack_for_cell_select,
               |    IFNULL($tps_select.print_label_mode, 0) AS print_label_mode_select,
               |    IFNULL($tps_select.enter_cell_type, 0) AS enter_cell_type_select,
               |    IFNULL($tps_select.is_get_cells_from_server, 0) AS is_get_cells_from_server_select,
               |    IFNULL($tps_select.filter_type, 0) AS filter_type_select,
               |    IFNULL($tps_select.is_use_unique_sn, 0) AS is_use_unique_sn_select,
               |    IFNULL($tps_select.is_use_photo_fixation, 0) AS is_use_photo_fixation_select,
               |    IFNULL($tps_select.sn_data_type, 0) AS sn_data_type_select,
               |    IFNULL($tps_select.sn_mask, '') AS sn_mask_select,
               |    IFNULL($tps_select.sn_is_exp_year, '') AS sn_is_exp_year_select,
               |    IFNULL($tps_select.sn_min_length, '') AS sn_min_length_select,
               |    IFNULL($tps_select.sn_max_length, '') AS sn_max_length_select,
               |    IFNULL($tps_select.is_handle_whole_cell, 0) AS is_handle_whole_cell_select,
               |    IFNULL($tps_select.is_require_enter_sn, 0) AS is_require_enter_sn_select,
               |    IFNULL($tps_select.use_tare_mode, 0) AS use_tare_mode_select,
               |    IFNULL($tps_select.is_handle_whole_tare, 0) AS is_handle_whole_tare_select,
               |    IFNULL($tps_insert.task_exceed_action, 0) AS task_exceed_action_insert,
               |    IFNULL($tps_insert.limit_exceed_action, 0) AS limit_exceed_action_insert,
               |    IFNULL($tps_insert.use_cell_mode, 0) AS use_cell_mode_insert,
               |    IFNULL($tps_insert.is_check_cell_by_task, 0) AS is_check_cell_by_task_insert,
               |    IFNULL($tps_insert.use_sn_mode, 0) AS use_sn_mode_insert,
               |    IFNULL($tps_insert.is_check_sn_by_task, 0) AS is_check_sn_by_task_insert,
               |    IFNULL($tps_insert.use_pack_mode, 0) AS use_pack_mode_insert,
               |    IFNULL($tps_insert.is_check_pack_by_task, 0) AS is_check_pack_by_task_insert,
               |    IFNULL($tps_insert.is_manual_quantity, 0) AS is_manual_quantity_insert,
               |    IFNULL($tps_insert.is_enter_to_commit, 0) AS is_enter_to_commit_insert,
               |    IFNULL($tps_insert.is_send_row_to_server, 0) AS is_send_row_to_server_insert,
               |    IFNULL($tps_insert.is_verify_row_on_server, 0) AS is_verify_row_on_server_insert,
               |    IFNULL($tps_insert.is_verify_pack_on_server, 0) AS is_verify_pack_on_server_insert,
               |    IFNULL($tps_insert.is_require_enter_pack_for_cell, 0) AS is_require_enter_pack_for_cell_insert,
               |    IFNULL($tps_insert.is_use_operation, 0) AS is_use_operation_insert,
               |    IFNULL($tps_insert.art_scan_action, 0) AS art_scan_action_insert,
               |    IFNULL($tps_insert.print_label_mode, 0) AS print_label_mode_insert,
               |    IFNULL($tps_insert.enter_cell_type, 0) AS enter_cell_type_insert,
               |    IFNULL($tps_insert.is_get_cells_from_server, 0) AS is_get_cells_from_server_insert,
               |    IFNULL($tps_insert.filter_type, 0) AS filter_type_insert,
               |    IFNULL($tps_insert.is_use_unique_sn, 0) AS is_use_unique_sn_insert,
               |    IFNULL($tps_insert.sn_data_type, 0) AS sn_data_type_insert,
               |    IFNULL($tps_insert.sn_mask, '') AS sn_mask_insert,
               |    IFNULL($tps_insert.sn_is_exp_year, '') AS sn_is_exp_year_insert,
               |    IFNULL($tps_insert.sn_min_length, '') AS sn_min_length_insert,
               |    IFNULL($tps_insert.sn_max_length, '') AS sn_max_length_insert,
               |    IFNULL($tps_insert.is_handle_whole_cell, 0) AS is_handle_whole_cell_insert,
               |    IFNULL($tps_insert.is_require_enter_sn, 0) AS is_require_enter_sn_insert,
               |    IFNULL($tps_insert.is_use_photo_fixation, 0) AS is_use_photo_fixation_insert,
               |    IFNULL($tps_insert.use_tare_mode, 0) AS use_tare_mode_insert,
               |    IFNULL($tps_insert.is_handle_whole_tare, 0) AS is_handle_whole_tare_insert,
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
               |LEFT JOIN ${partSettingsConst.TABLE} AS $tps_select 
               |    ON $tps_select.doc_out_id = d.out_id 
               |    AND $tps_select.template_id = d.template_id 
               |    AND $tps_select.operation_type = ${OperationType.SELECT.value.toSql()}
               |LEFT JOIN ${partSettingsConst.TABLE} AS $tps_insert 
               |    ON $tps_insert.doc_out_id = d.out_id 
               |    AND $tps_insert.template_id = d.template_id 
               |    AND $tps_insert.operation_type = ${OperationType.INSERT.value.toSql()}
               |LEFT JOIN (SELECT id, name FROM ${DbClientConst.TABLE}) AS c ON d.client_id = c.id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa ON wa.id = d.warehouse_id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa2 ON wa2.id = d.second_warehouse_id
               |WHERE
               |    d.status = ${status.value.toSql()}
               |    AND d.is_finished = ${isFinished.toSql()}
            """.appendTo(this@buildString)
            }
        }
}
