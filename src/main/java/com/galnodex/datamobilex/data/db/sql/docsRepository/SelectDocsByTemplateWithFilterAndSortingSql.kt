/*
 * Builds the SQLite text of one SELECT that lists the documents of a template, together with their
 * template settings, per-operation part settings, client and warehouse names and, when needed,
 * their header attributes. The query getter assembles the statement in a fixed order: select list,
 * joins, WHERE conditions, ORDER BY and LIMIT, taking each variable piece from a private helper.
 * The filter, search and status helpers return a fragment that starts with its own AND, or an
 * empty or null result when their input is absent, so the getter only decides whether to append
 * it. All state comes from the constructor arguments, and the text is rebuilt on every read of
 * query.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.enums.DocState.DocCompletionStatus
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.mappers.CursorToTemplateMapper
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Создает sql запрос для получения списка документов из шаблона с учетом фильтрации и сортировки.
 */
class SelectDocsByTemplateWithFilterAndSortingSql(
    private val resourcesProvider: ResourcesProvider,
    private val templateId: String,
    private val templateName: String,
    private val templateFilterItem: TemplateFilterItem?,
    private val parentDocOutId: String?,
    private val completionStatus: DocCompletionStatus?,
    private val additionalStatus: DocStatus?,
    private val isMultiDoc: Boolean?,
    private val limit: Int,
    private val offset: Int,
    private val searchFilter: String?,
    private val warehouseId: String?,
    private val clientId: String?,
) : Query {
    /**
     * Short local handles to the constant objects, so that table names can be interpolated into
     * the SQL text below as docConst.TABLE and similar.
     */
    private val docConst = DbDocConst
    private val templateSettingsConst = DbTemplateSettingsConst
    private val partSettingsConst = DbTemplatePartSettingsConst
    private val part_settings_aliases = CursorToTemplateMapper.PartSettingsAliases
    /**
     * The part-settings table is joined twice under two different aliases, once restricted to the
     * SELECT operation type and once to INSERT. Columns read through this alias are given a
     * _select suffix, and columns read through tps_insert get _insert, so both rows can appear in
     * one result row without name clashes.
     */
    private val tps_select = "tps_select"
    private val tps_insert = "tps_insert"

    // Блок фильтрации.
    private fun getFilterBlock(): String {
        // Collects a single AND condition. It stays empty when there is no filter item, when the
        // item reports itself as empty, or when the chosen field type maps to no column.
        val sb = StringBuilder()
        // The null check and isFilterEmpty both guard the when below. An empty filter item adds
        // nothing, even if its type is not NONE.
        if (templateFilterItem != null && !templateFilterItem.isFilterEmpty()) {
            // Maps the filter field to an SQL expression that the LIKE operator is applied to.
            // Every branch except DOC_HEAD_FORM yields a column or expression. DOC_HEAD_FORM
            // instead yields a complete condition that getAttributesFilterBlock has already built.
            val column = when (templateFilterItem.filterBy.type) {
                TemplateFilterFieldType.NONE -> null // Не фильтруем
                TemplateFilterFieldType.NUMBER -> "d.number"
                // Filters on the date as the user reads it, not on the raw number. The timestamp
                // is turned into local time and formatted as day-month-year hours:minutes:seconds
                // with a trailing space. A NULL timestamp is treated as 0, so it formats as the
                // Unix epoch instead of dropping the row out of the comparison.
                TemplateFilterFieldType.DATE -> "strftime('%d-%m-%Y %H:%M:%S ', datetime(IFNULL(d.date_timestamp, 0) ,'unixepoch', 'localtime'))"
                TemplateFilterFieldType.COMMENT -> "d.comment"
                TemplateFilterFieldType.CLIENT_NAME -> "c.name"
                TemplateFilterFieldType.WAREHOUSE -> "wa.name"
                TemplateFilterFieldType.WAREHOUSE_DESTINATION        -> "wa2.name"
                TemplateFilterFieldType.PRIORITY                     -> "d.priority"
                // status_name is not a table column. It is the alias that getStatusName gives in
                // the select list, so this filter compares against the localized status text
                // rather than the numeric code.
                TemplateFilterFieldType.STATUS                       -> "status_name"
                TemplateFilterFieldType.DOC_HEAD_FORM                -> getAttributesFilterBlock()
            }

            // A null column, which comes only from NONE, skips the whole step.
            column?.let {
                // For ordinary fields the condition is built here. For example, type COMMENT gives
                // " AND d.comment LIKE " followed by the filter value rendered by toSqlLike.
                if (templateFilterItem.filterBy.type != TemplateFilterFieldType.DOC_HEAD_FORM) {
                    sb.append(" AND ")
                    sb.append("$column LIKE ${templateFilterItem.filterValue.toSqlLike()}")
                } else {
                    // The DOC_HEAD_FORM result already starts with its own AND, or is empty when
                    // the form id or the value is missing, so it is appended unchanged.
                    sb.append(column)
                }
            }
        }

        // The result is either empty or begins with " AND ". The getter appends it only when it is
        // non-empty.
        return sb.toString()
    }

    /**
     * Возвращает блок фильтра для поиска по всем полям.
     *
     * @return Блок фильтра для поиска по всем полям.
     */
    private fun getSearchFilterBlock(): String? {
        // Starts as the raw search text. When that text is null or empty it is returned unchanged,
        // and the getter then skips it because it tests isNullOrEmpty.
        var searchFilterBlock = searchFilter

        if (!searchFilter.isNullOrEmpty()) {
            // The same LIKE operand is reused for every column, so one search string is matched
            // against all listed fields at once.
            val querySearch = "LIKE ${searchFilter.toSqlLike()}"
            // The OR chain is wrapped in parentheses so that it forms a single AND term and cannot
            // loosen the other WHERE conditions. It also searches the ten attribute value-name
            // columns without a table prefix. These columns exist only because
            // isNeedJoinAttributes returns true whenever the search text is non-empty, which adds
            // the dha join and the aliased columns from getAttributes.
            searchFilterBlock =
                    " AND (" +
                    "d.number $querySearch" +
                    " OR strftime('%d-%m-%Y %H:%M:%S ', datetime(IFNULL(d.date_timestamp, 0) ,'unixepoch', 'localtime')) $querySearch" +
                    " OR d.comment $querySearch" +
                    " OR c.name $querySearch" +
                    " OR wa.name $querySearch" +
                    " OR wa2.name $querySearch" +
                    " OR d.priority $querySearch" +
                    " OR status_name $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME} $querySearch" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME} $querySearch" +
                    ")"
        }

        // Returns null or an empty string when there is no search, and otherwise a block beginning
        // with " AND (".
        return searchFilterBlock
    }

    // Блок сортировки.
    private fun getSortingBlock(): String {
        // Pinned documents always come first, before any user-chosen order.
        val sb = StringBuilder(" ORDER BY d.is_pinned DESC, ")
        // A missing or empty sorting choice leaves only the fixed keys. The result is then " ORDER
        // BY d.is_pinned DESC, status_priority ASC, d.id DESC".
        if (templateFilterItem != null && !templateFilterItem.isSortingEmpty()) {
            val column = when (templateFilterItem.sortBy) {
                TemplateSortingField.NONE -> null
                TemplateSortingField.PRIORITY -> "d.priority"
                TemplateSortingField.NUMBER -> "d.number"
                // NULL timestamps sort as 0, so in ascending order undated documents appear before
                // dated ones.
                TemplateSortingField.DATE -> "IFNULL(d.date_timestamp, 0)"
                TemplateSortingField.COMMENT -> "d.comment"
                TemplateSortingField.CLIENT_NAME -> "c.name"
                TemplateSortingField.WAREHOUSE -> "wa.name"
                TemplateSortingField.WAREHOUSE_DESTINATION        -> "wa2.name"
                // Sorts by the numeric status code, not by the localized name used for filtering
                // and search.
                TemplateSortingField.STATUS                       -> "d.status"
            }
            // The direction comes from sortType.toSql(). For example, DATE gives " ORDER BY
            // d.is_pinned DESC, IFNULL(d.date_timestamp, 0) <direction>, status_priority ASC, d.id
            // DESC". The trailing comma is needed because the fixed tie-breakers follow.
            column?.let { sb.append("$it ${templateFilterItem.sortType.toSql()}, ") }
        }
        // These tie-breakers are always appended, so the block is never empty and the order is
        // fully determined by the unique d.id even when all the earlier keys are equal.
        sb.append("status_priority ASC, d.id DESC")

        return sb.toString()
    }

    /**
     * Every read rebuilds the whole statement from the constructor arguments. All helper fragments
     * are computed first, and statusBlock must be computed before the WHERE section that uses it.
     */
    override val query: String get() {
        val filterBlock = getFilterBlock()
        val sortingBlock = getSortingBlock()
        val statusBlock = getStatusBlock()
        val searchFilterBlock = getSearchFilterBlock()
        // is_finished is compared with true only for UNLOADED. COMPLETED and any other non-null
        // completion status compare it with false, and a null completion status drops this
        // condition altogether.
        val unloadedDocs = completionStatus == DocCompletionStatus.UNLOADED

        // This local builder shadows the query property inside the getter. All pieces are appended
        // to it in SQL clause order, which must not change: select list, optional attribute
        // columns, FROM and joins, optional attribute join, WHERE, ORDER BY, LIMIT.
        val query = StringBuilder()
        // The with block makes the helpers declared in StringExtensions callable on strings here:
        // appendTo adds a piece, and appendToIf adds it only when its condition holds. In the
        // select list, is_unload_completed_doc of a child document (not a parent, with a non-empty
        // parent_doc_out_id) is read from the settings row of its parent. The child's own row is
        // used only otherwise. In the same way, parent_doc_group_type is taken from the parent
        // document when the child's own value is 0 or NULL.
        return with(StringExtensions) {
            """|SELECT
               |    IFNULL(d.number, '') AS number,
               |    IFNULL(d.id, 0) AS id,
               |    IFNULL(d.date, '') AS date,
               |    d.date_timestamp AS date_timestamp,
               |    IFNULL(d.barcode, '') AS barcode,
               |    IFNULL(d.is_local, 0) AS is_local,
               |    IFNULL(d.is_pinned, 0) AS is_pinned,
               |    IFNULL(d.out_id, '') AS out_id,
               |    IFNULL(d.is_finished, 0) AS is_finished,
               |    IFNULL(d.status, 0) AS status,
               |    ${getStatusName()},
               |    ${getStatusPriority()},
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
               |    $tps_select.use_kit_mode AS use_kit_mode_select,
               |    $tps_select.group_sn_type AS group_sn_type_select,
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
               |    $tps_insert.use_kit_mode AS use_kit_mode_insert,
               |    $tps_insert.group_sn_type AS group_sn_type_insert,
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
               |    d.priority AS priority""".appendTo(query)
            "|    , ${getAttributes()}".appendToIf(query, isNeedJoinAttributes())
            """|FROM
               |    ${docConst.TABLE} AS d
               |LEFT JOIN ${templateSettingsConst.TABLE} AS ts 
               |    ON ts.doc_out_id = d.out_id
               |    AND ts.template_id = d.template_id
               |LEFT JOIN ${partSettingsConst.TABLE} AS ${tps_select} 
               |    ON ${tps_select}.doc_out_id = d.out_id 
               |    AND ${tps_select}.template_id = d.template_id 
               |    AND ${tps_select}.operation_type = ${OperationType.SELECT.value.toSql()}
               |LEFT JOIN ${partSettingsConst.TABLE} AS ${tps_insert} 
               |    ON ${tps_insert}.doc_out_id = d.out_id 
               |    AND ${tps_insert}.template_id = d.template_id 
               |    AND ${tps_insert}.operation_type = ${OperationType.INSERT.value.toSql()}
               |LEFT JOIN (SELECT id, name FROM ${DbClientConst.TABLE}) AS c ON d.client_id = c.id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa ON wa.id = d.warehouse_id
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS wa2 ON wa2.id = d.second_warehouse_id""".appendTo(query)
            """|LEFT JOIN ${DbDocHeaderAttributesConst.TABLE} AS dha ON dha.${DbDocHeaderAttributesConst.DOC_ID} = d.out_id""".appendToIf(
                    query,
                    isNeedJoinAttributes()
            )
            """|WHERE
               |    d.template_id = ${templateId.toSql()}
               |    AND d.template_name = ${templateName.toSql()}""".appendTo(query)
            """|    AND IFNULL(d.parent_doc_out_id, '') = ${parentDocOutId.toSqlNotNull()}""".appendToIf(
                    query,
                    parentDocOutId != null
            )
            """|    AND IFNULL(is_finished, 0) = ${unloadedDocs.toSql()}""".appendToIf(query, completionStatus != null)
            """|    $statusBlock""".appendToIf(query, statusBlock.isNotEmpty())
            """|    AND is_multi_doc = ${isMultiDoc.toSql()}""".appendToIf(query, isMultiDoc != null)
            """|    $filterBlock""".appendToIf(query, filterBlock.isNotEmpty())
            """|    $searchFilterBlock""".appendToIf(query, !searchFilterBlock.isNullOrEmpty())
            """|    AND d.warehouse_id = ${warehouseId.toSql()}""".appendToIf(query, !warehouseId.isNullOrEmpty())
            """|    AND d.client_id = ${clientId.toSql()}""".appendToIf(query, !clientId.isNullOrEmpty())
            """| $sortingBlock""".appendToIf(query, sortingBlock.isNotEmpty())
            """| LIMIT ${limit} OFFSET ${offset}""".appendToIf(
                    query,
                    limit > 0
            )

            // Returns the finished statement. The optional attribute column list begins with a
            // comma and is added only together with the dha join, so the select list and the FROM
            // section always agree.
            query.toString()
        }
    }

    /**
     * Блок с приоритетами статусов
     */
    private fun getStatusPriority(): String {
        // Builds a CASE expression that maps each status code to its priority. The result is
        // exposed as status_priority, which getSortingBlock uses as a tie-breaker.
        val sb = StringBuilder()
        sb.append("CASE IFNULL(d.status, 0)")
        sb.append('\n')
        // One WHEN is emitted per DocStatus entry, so adding an enum value extends the mapping
        // with no other change.
        for (docStatus in DocStatus.values()) {
            sb.append("WHEN ${docStatus.value} THEN ${docStatus.priority}")
            sb.append('\n')
        }
        // Any code that is not a DocStatus value gets priority 0. A NULL status is first turned
        // into 0 by IFNULL, so it takes whatever priority the DocStatus with value 0 has, if there
        // is one.
        sb.append("ELSE 0 END AS status_priority")
        sb.append('\n')

        // The text ends with a newline. The caller places a comma right after the interpolation,
        // so the comma lands on the next line of the SQL.
        return sb.toString()
    }

    /**
     * Блок с названиями статусов
     */
    private fun getStatusName(): String {
        // Builds a CASE expression that maps each status code to its localized display name. The
        // result is exposed as status_name, which both the STATUS filter and the free-text search
        // match against.
        val sb = StringBuilder()
        sb.append("CASE IFNULL(d.status, 0)")
        sb.append('\n')
        for (docStatus in DocStatus.values()) {
            // The name is resolved through resourcesProvider while the SQL is being built, so the
            // text is fixed at query time in the current language and rendered as an SQL literal
            // with toSqlNotNull.
            sb.append("WHEN ${docStatus.value} THEN ${docStatus.getName(resourcesProvider).toSqlNotNull()}")
            sb.append('\n')
        }
        // Unknown codes get an empty name, so a LIKE search on status_name will not match them by
        // status.
        sb.append("ELSE '' END AS status_name")
        sb.append('\n')

        return sb.toString()
    }

    /**
     * Блок нужных статусов
     */
    private fun getStatusBlock(): String {
        // Returns at most one status condition, chosen in this order of precedence. COMPLETED
        // requires the completed status. Otherwise, an explicit additionalStatus requires exactly
        // that status. Otherwise, any other non-UNLOADED completion status excludes completed
        // documents.
        val sb = StringBuilder()
        // When completionStatus is COMPLETED, additionalStatus is not consulted at all.
        if (completionStatus == DocCompletionStatus.COMPLETED) {
            sb.append(" AND d.status = ${DocStatus.COMPLETED.value.toSql()}")
        } else if (additionalStatus != null) {
            sb.append(" AND d.status = ${additionalStatus.value.toSql()}")
        } else if (completionStatus != null && completionStatus != DocCompletionStatus.UNLOADED) {
            sb.append(" AND d.status != ${DocStatus.COMPLETED.value.toSql()}")
        }

        // Either empty or beginning with " AND d.status".
        return sb.toString()
    }

    /**
     * Возвращает признак того, что фильтруем по полю развернутой формы документа
     */
    private fun isFilterByDocHead(): Boolean {
        // Both a DOC_HEAD_FORM filter type and a non-null form id are required. This matches
        // getAttributesFilterBlock, which yields an empty string without a form id, so the dha
        // join is added only when an attribute condition can actually be produced.
        return templateFilterItem?.filterBy?.type == TemplateFilterFieldType.DOC_HEAD_FORM
                && templateFilterItem?.docHeadFormId != null
    }

    /**
     * Возвращает признак необходимости подключать таблицу атрибутов документа
     */
    private fun isNeedJoinAttributes(): Boolean {
        // The attribute table is joined for an attribute filter or for any non-empty search,
        // because the search block also matches the attribute value-name columns. Without this,
        // those unqualified column names would not resolve.
        return isFilterByDocHead() || !searchFilter.isNullOrEmpty()
    }

    /**
     * Блок атрибутов документа
     */
    private fun getAttributes(): String {
        // Lists the value, form id and value name of each of the ten attribute slots, thirty
        // columns in all. Each column is aliased to its own constant name, so result columns are
        // named the same as in the attribute table. Every line, including the differently indented
        // last ten, starts with the margin character, so trimMargin strips all the indentation.
        return """
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_1_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_1_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_2_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_2_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_3_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_3_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_4_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_4_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_5_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_5_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_6_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_6_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_7_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_7_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_8_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_8_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_9_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_9_FORM_ID},
               |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_10_FORM_ID} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_10_FORM_ID},
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME}
        """.trimMargin()
    }

    /**
     * Блок фильтрации по полям развернутой формы документа
     */
    private fun getAttributesFilterBlock(): String {
        // Both the form id and the filter value come from the filter item. If either is missing,
        // an empty string is returned and getFilterBlock then adds nothing.
        val formId = templateFilterItem?.docHeadFormId
        val filterValue = templateFilterItem?.filterValue
        return if (formId != null && filterValue != null) {
            // Matches a document when any of the ten slots holds the wanted form id and, in that
            // same slot, exactly the filter value. This is an equality test, not LIKE. For
            // example, form id F and value X match a document whose third slot has form id F and
            // value X, even if the other slots hold other forms. The columns are unqualified and
            // resolve through the dha join that isNeedJoinAttributes guarantees.
            with(StringExtensions) {
                    """
            |  	 AND (
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_1_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_2_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_3_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_4_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_5_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_6_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_7_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_8_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_9_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE} = ${filterValue.toSql()}) OR
		    |       (${DbDocHeaderAttributesConst.ATTRIBUTE_10_FORM_ID} = ${formId.toSql()} AND ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE} = ${filterValue.toSql()})
	        |   ) 
        """.trimSqlQuery()
            }
        } else {
            ""
        }
    }
}
